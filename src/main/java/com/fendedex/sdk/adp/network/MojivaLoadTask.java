/*
 * Runs on a worker thread to request one banner's HTML. A reply is posted to the UI handler for
 * loading, and the web client reports it once loaded. An empty reply or a missing handler reports
 * failure at once.
 */
package com.fendedex.sdk.adp.network;

import android.os.Handler;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;

/**
 * Requests one type 91 banner (the zone is the ration's key); the reply is the ad's HTML, empty
 * when there is no ad. The page is loaded on the host's handler and MojivaWebClient reports it
 * once loaded.
 */
final class MojivaLoadTask implements Runnable {
	private final MojivaAdapter adapter;

	MojivaLoadTask(MojivaAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		// the ODIN-1 id is not computed: sent empty
		String url = String.format(adapter.requestUrlFormat, adapter.getRation().key, GetUserInfo.getIpAddress(),
				adapter.userAgent, GetUserInfo.getDeviceID(adapter.activity), GetUserInfo.getIDByMAC(adapter.activity), "",
				GetUserInfo.getAndroidId(adapter.activity), 1, 3, 2, 320, 50, 0, MojivaAdapter.TIMEOUT_TIME / 1000);
		// Waits for the reply on this thread; a null or empty body counts as no ad.
		final String html = new SdkNetWorkHelper(MojivaAdapter.TIMEOUT_TIME).getContentByGetType(url);
		Handler handler = adapter.configInterface.getHandler();
		// A missing handler is reported the same way as no ad, since the page can only be loaded
		// on its thread.
		if (TextUtils.isEmpty(html) || handler == null) {
			L.w("BannerKit", "mojiva no ad");
			adapter.notifyResult(false, null);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				MojivaAdapter.loadAdHtml(adapter, html);
			}
		});
	}
}
