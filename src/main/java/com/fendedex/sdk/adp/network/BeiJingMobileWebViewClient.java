/*
 * Reports an interstitial's readiness and clicks from its WebView. The loaded flag makes an HTML
 * ad report success only on its first finished load, even if the page finishes again.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The type 115 interstitial's page, as BeiJingMobileWebClient is the banner's: an HTML ad
 * (ad_type 3) is ready once its page is loaded, the others once their image is (the page's
 * script); a link of a non-HTML ad is its click.
 */
final class BeiJingMobileWebViewClient extends WebViewClient {
	private final BeiJingMobileInterstitialApiAdapter adapter;
	private boolean loaded = false;

	BeiJingMobileWebViewClient(BeiJingMobileInterstitialApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!loaded && adapter.mobileAd != null && adapter.mobileAd.getAd_type() == 3) {
			loaded = true;
			adapter.sendInterstitialRequestResult(true);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links in an HTML ad are not counted as clicks. Returning true keeps every navigation out
		// of the WebView.
		if (adapter.mobileAd != null && adapter.mobileAd.getAd_type() != 3) {
			adapter.handleClick();
		}
		return true;
	}
}
