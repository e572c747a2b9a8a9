/*
 * Callbacks for the interstitial's WebView. The first finished load marks the ad ready, and link
 * taps open the in-app browser.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The type 46 interstitial's page: loaded, the ad is ready to show; a link (the ad's click URL)
 * opens the landing page.
 */
final class MobInterstitialWebViewClient extends WebViewClient {
	private final LXmXMXoXbInterstitialAPIAdapter adapter;
	/**
	 * Set on the first finished load, so the ready result is sent once even if the page finishes
	 * loading again.
	 */
	private boolean loaded = false;

	MobInterstitialWebViewClient(LXmXMXoXbInterstitialAPIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (!loaded) {
			loaded = true;
			adapter.sendInterstitialRequestResult(true);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		APIAdapter.openInnerBrowser(adapter, view.getContext(), url);
		return true;
	}
}
