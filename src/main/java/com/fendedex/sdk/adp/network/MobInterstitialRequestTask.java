/*
 * Loads the interstitial on a worker thread. It reuses MobRequestTask's request and page helpers
 * with this adapter's own URL format, ad format and size. parseAdJson fills adapter.adInfo, and
 * createWebView is posted to the UI handler. Every early exit reports false; readiness is reported
 * later by the web client.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.os.Handler;

import com.fendedex.sdk.model.obj.Ration;

/**
 * Requests one type 46 interstitial in the screen's size, as MobRequestTask does the banner, and
 * loads its page on the host's handler; MobInterstitialWebViewClient reports the loaded page.
 */
final class MobInterstitialRequestTask implements Runnable {
	private final LXmXMXoXbInterstitialAPIAdapter adapter;
	private final Ration ration;

	MobInterstitialRequestTask(LXmXMXoXbInterstitialAPIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	@Override
	public final void run() {
		// The activity is reached through a reference that may already be cleared by the time this
		// thread runs; then nothing is requested.
		Activity activity = adapter.configInterface.getActivityReference().get();
		if (activity == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		String json = MobRequestTask.request(LXmXMXoXbInterstitialAPIAdapter.adUrlFormat, activity, ration,
				adapter.format, adapter.width, adapter.height);
		LXmXMXoXbInterstitialAPIAdapter.parseAdJson(adapter, json);
		// page returns null when adInfo is null or has neither image nor text, which covers an
		// empty or failed reply.
		final String html = MobRequestTask.page(adapter.adInfo);
		Handler handler = adapter.configInterface.getHandler();
		if (html == null || handler == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				LXmXMXoXbInterstitialAPIAdapter.createWebView(adapter, html);
			}
		});
	}
}
