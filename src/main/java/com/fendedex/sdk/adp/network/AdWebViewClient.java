/*
 * Links WebView page events back to AXdXfXoXnXiXcAdapter: a finished page reports success, and any
 * navigation goes to the in-app browser.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The type 70 banner's page: loaded, it is the ad; a link opens the landing page.
 */
final class AdWebViewClient extends WebViewClient {
	private final AXdXfXoXnXiXcAdapter adapter;

	AdWebViewClient(AXdXfXoXnXiXcAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// onPageFinished can fire more than once; notifyResult clears the listener after the first
		// report, so only that one counts.
		adapter.notifyResult(true, view);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		APIAdapter.openInnerBrowser(adapter, view.getContext(), url);
		// Returning true keeps the WebView itself from navigating away from the ad.
		return true;
	}
}
