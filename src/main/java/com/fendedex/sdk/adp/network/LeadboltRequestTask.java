/*
 * Runs on a worker thread to fetch one banner's HTML and hand it to the UI thread. run builds the
 * request URL from the adapter's format and device details and fetches it with the adapter's
 * timeout. It then either reports failure at once or posts createWebView to the config's handler.
 * Success is reported later, by the web client's onPageFinished.
 */
package com.fendedex.sdk.adp.network;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;

/**
 * Requests one type 89 banner from the ad feed (the section id is the ration's key); the reply is
 * the ad's HTML, empty when there is no ad. The page is loaded on the host's handler and
 * LeadboltWebViewClient reports it once loaded.
 */
final class LeadboltRequestTask implements Runnable {
	private final LeadboltAdapter adapter;

	LeadboltRequestTask(LeadboltAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		int[] screen = SdkScreenCalc.getWidthAndHeight(adapter.activity);
		String mac = GetUserInfo.getIDByMAC(adapter.activity);
		// The encoded model is reused for two of the format's arguments, so it is encoded only
		// once.
		String model = LeadboltAdapter.urlEncode(Build.MODEL);
		// the secret key is not part of the config: sent empty
		String url = String.format(adapter.adUrl, LeadboltAdapter.urlEncode(adapter.getRation().key), "",
				GetUserInfo.getIpAddress(), adapter.userAgent, 320, 50, "html", screen[0], screen[1], "banner",
				"android", mac, mac, model, GetUserInfo.getNetworkType(adapter.activity),
				LeadboltAdapter.urlEncode(Build.MANUFACTURER), model, GetUserInfo.getImei(adapter.activity));
		// Runs on this thread and waits for the reply; a null or empty body is treated below as no
		// ad.
		final String html = new SdkNetWorkHelper(LeadboltAdapter.TIMEOUT_TIME).getContentByGetType(url);
		Handler handler = adapter.configInterface.getHandler();
		// Without a handler the page can't be built on the UI thread, so a missing handler is
		// reported the same way as an empty reply.
		if (TextUtils.isEmpty(html) || handler == null) {
			L.w("AdsMOGO SDK", "Leadbolt no ad");
			adapter.notifyAdResult(false, null);
			return;
		}
		// The WebView is created on the handler's thread; html is final so the posted Runnable can
		// capture it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				LeadboltAdapter.createWebView(adapter, html);
			}
		});
	}
}
