/*
 * Runs on the scheduler for AXdXfXoXnXiXcAdapter: it builds the request URL from the adapter's
 * ration key and user agent, fetches it, and hands non-empty HTML to loadHtml on the host handler.
 */
package com.fendedex.sdk.adp.network;

import android.os.Handler;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.L;

/**
 * Requests one type 70 banner; the reply is the ad's HTML, empty when there is no ad. The page is
 * loaded on the host's handler and AdWebViewClient reports it once loaded.
 */
final class AdRequestTask implements Runnable {
	private final AXdXfXoXnXiXcAdapter adapter;

	AdRequestTask(AXdXfXoXnXiXcAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		// Width and height are always sent as 320 and 50 whatever the density; the user agent was
		// URL-encoded in handle.
		String url = String.format(AXdXfXoXnXiXcAdapter.adUrl, adapter.getRation().key, adapter.userAgent, 320, 50);
		// The helper is built with the standard TIMEOUT_TIME, 8000 ms shorter than the adapter's
		// own timer.
		final String html = new SdkNetWorkHelper(AXdXfXoXnXiXcAdapter.TIMEOUT_TIME).getContentByGetType(url);
		Handler handler = adapter.configInterface.getHandler();
		// An empty reply or a missing handler fails at once from this thread; notifyResult stops
		// the timer first.
		if (TextUtils.isEmpty(html) || handler == null) {
			L.w("AdsMOGO SDK", "adfonic no ad");
			adapter.notifyResult(false, null);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.loadHtml(html);
			}
		});
	}
}
