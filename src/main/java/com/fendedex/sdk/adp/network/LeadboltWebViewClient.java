/*
 * Callbacks for the banner's WebView. A finished page is reported as the ad, and every link tap
 * goes to the in-app browser instead of loading inside the banner.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The type 89 banner's page: loaded, it is the ad; a link opens the landing page.
 */
final class LeadboltWebViewClient extends WebViewClient {
	private final LeadboltAdapter adapter;

	LeadboltWebViewClient(LeadboltAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		adapter.notifyAdResult(true, view);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		APIAdapter.openInnerBrowser(adapter, view.getContext(), url);
		// Returning true stops the WebView from loading the URL itself.
		return true;
	}
}
