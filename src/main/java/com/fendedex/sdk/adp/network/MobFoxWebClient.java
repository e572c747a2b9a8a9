/*
 * Callbacks for the banner's WebView. A finished page is reported as the ad, and a link tap opens
 * the in-app browser, not the banner.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The type 90 banner's page: loaded, it is the ad; a link opens the landing page.
 */
final class MobFoxWebClient extends WebViewClient {
	private final MobFoxBannerApiAdapter adapter;

	MobFoxWebClient(MobFoxBannerApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		adapter.notifyResult(true, view);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		APIAdapter.openInnerBrowser(adapter, view.getContext(), url);
		// Returning true keeps the banner's WebView on the ad page.
		return true;
	}
}
