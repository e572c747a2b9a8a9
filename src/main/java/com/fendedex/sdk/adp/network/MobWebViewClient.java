/*
 * Callbacks for the banner's WebView. On a finished page the ad's impression beacons are sent once
 * on their own thread, and the ad is reported. Link taps go to the in-app browser.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * The type 46 banner's page: loaded, it is the ad, and its impression beacons are called; a link
 * (the ad's click URL) opens the landing page.
 */
final class MobWebViewClient extends WebViewClient {
	private final LXmXMXoXbAPIAdapter adapter;
	/**
	 * Guards the beacons so they fire once per client, while the success result is still sent on
	 * every finished load.
	 */
	private boolean shown = false;

	MobWebViewClient(LXmXMXoXbAPIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (!shown && adapter.adInfo != null) {
			shown = true;
			// The beacon list is copied into a new ArrayList, so the thread has its own list apart
			// from adInfo.
			new UrlLoadThread(new ArrayList<String>(adapter.adInfo.getBeacon())).start();
		}
		adapter.notifyAdResult(true, view);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		APIAdapter.openInnerBrowser(adapter, view.getContext(), url);
		return true;
	}
}
