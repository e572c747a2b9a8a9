/*
 * A Robolectric shadow for WebView, enabled per test through @Config, that reports every loadUrl
 * and loadDataWithBaseURL as a successful page load.
 */
package com.fendedex.apollo;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the web engine's part that Robolectric leaves out: every page a WebView loads finishes
 * (its client gets onPageStarted and onPageFinished on the main looper). Nothing is fetched or run.
 */
@Implements(WebView.class)
public class LoadingWebView extends ShadowWebView {

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		// The success callbacks are requested first, then the superclass records the load. The
		// recorded load is what getLastLoadedUrl and getLastLoadDataWithBaseURL later return.
		performSuccessfulPageLoadClientCallbacks();
		super.loadUrl(url, headers);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		performSuccessfulPageLoadClientCallbacks();
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
}
