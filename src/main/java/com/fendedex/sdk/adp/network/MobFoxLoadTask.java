/*
 * The worker-side half of the banner load. It fetches the XML reply and parses it. A usable
 * response is stored on the adapter, and the HTML load is posted to the UI handler. Any missing
 * step ends in one failure report: an empty reply, no parsed response, no HTML or no handler.
 */
package com.fendedex.sdk.adp.network;

import android.os.Handler;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.model.obj.AdResponse;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;

/**
 * Requests one type 90 banner (the site id is the ration's key); the XML reply gives the ad's
 * HTML, or an error when there is no ad. The page is loaded on the host's handler and
 * MobFoxWebClient reports it once loaded.
 */
final class MobFoxLoadTask implements Runnable {
	private final MobFoxBannerApiAdapter adapter;

	MobFoxLoadTask(MobFoxBannerApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		String url = String.format(adapter.requestUrlFormat, adapter.getRation().key, adapter.userAgent,
				GetUserInfo.getIpAddress(), "live", 0, GetUserInfo.getDeviceID(adapter.activity), "2.0", "", 320, 50);
		String xml = new SdkNetWorkHelper(MobFoxBannerApiAdapter.TIMEOUT_TIME).getContentByGetType(url);
		// Parsing is skipped for an empty reply; a null from either path is handled below as no
		// ad.
		final AdResponse response = TextUtils.isEmpty(xml) ? null : MobFoxBannerApiAdapter.parseResponse(xml);
		Handler handler = adapter.configInterface.getHandler();
		// A response whose HTML is null or empty counts as no ad, just like an unparsed reply.
		if (response == null || TextUtils.isEmpty(response.getHtmlString()) || handler == null) {
			L.w("BannerKit", "mobfox no ad");
			adapter.notifyResult(false, null);
			return;
		}
		// Stored before the post, so the adapter already holds the response when the page loads
		// and reports.
		adapter.response = response;
		handler.post(new Runnable() {
			@Override
			public void run() {
				MobFoxBannerApiAdapter.loadAdHtml(adapter, response.getHtmlString());
			}
		});
	}
}
