/*
 * Shared by the banner and the interstitial. request builds the GET URL and returns the raw reply,
 * and page turns a parsed ad into a small HTML document. For the banner, run chains request,
 * parseAdJson into adapter.adInfo and page, then posts createWebView to the UI handler.
 */
package com.fendedex.sdk.adp.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.model.obj.MobAdInfo;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;

/**
 * Requests one type 46 banner (the account id is the ration's key) and loads the ad's page on the
 * host's handler; parseAdJson reports a reply without an ad. MobWebViewClient reports the loaded
 * page. The interstitial's task builds its request and page with the helpers here, ApiRequestTask its page.
 */
final class MobRequestTask implements Runnable {
	private final LXmXMXoXbAPIAdapter adapter;
	private final Ration ration;

	MobRequestTask(LXmXMXoXbAPIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	/** The reply to the request in the given format and size; null without one. */
	static String request(String format, Context context, Ration ration, int adFormat, int width, int height) {
		// The key is URL-encoded, but the package name and device id are passed as they are.
		// Height comes before width among the arguments, so the format's slots take them in that
		// order.
		String url = String.format(format, LXmXMXoXbAPIAdapter.urlEncode(ration.key), "",
				GetUserInfo.getPackageName(context), GetUserInfo.getDeviceID(context), 0, adFormat,
				LXmXMXoXbAPIAdapter.buildUserAgent(), height, width);
		L.d("AdsMOGO SDK", "LmMob request " + url);
		return new SdkNetWorkHelper(LXmXMXoXbAPIAdapter.TIMEOUT_TIME).getContentByGetType(url);
	}

	/** The ad's page: its image (types 2, 5, 8) or its text, linked to its click URL; null without either. */
	static String page(MobAdInfo ad) {
		// A null ad gives a null page, the same result as an ad with neither image nor text.
		return ad == null ? null : page(ad.getClickurl(), ad.getImgurl(), ad.getTxt());
	}

	/** An ad's page: its image, or else its text, linked to the link; null without either. */
	static String page(String link, String image, String text) {
		// An ad with only a click URL gives no page, which callers treat as no ad.
		if (TextUtils.isEmpty(image) && TextUtils.isEmpty(text)) {
			return null;
		}
		// Each value is HTML-escaped before it is inserted, so a quote in a URL can't end the
		// attribute; for example a'b becomes a&#39;b. The zero padding and margin let the 100%
		// image fill the view edge to edge.
		return "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>"
				+ "<a href='" + TextUtils.htmlEncode(link) + "'>" + (TextUtils.isEmpty(image) ? TextUtils.htmlEncode(text)
						: "<img width='100%' height='100%' src='" + TextUtils.htmlEncode(image) + "'/>") + "</a>";
	}

	@Override
	public final void run() {
		// This runs on the task's thread. A null reply is passed on to parseAdJson as it is.
		String json = request(LXmXMXoXbAPIAdapter.adUrlFormat, adapter.activity, ration, adapter.format, adapter.width, adapter.height);
		LXmXMXoXbAPIAdapter.parseAdJson(adapter, json);
		final String html = page(adapter.adInfo);
		Handler handler = adapter.configInterface.getHandler();
		if (html == null || handler == null) {
			// parseAdJson has reported a reply without an ad; this reports a missing handler
			adapter.notifyAdResult(false, null);
			return;
		}
		// The WebView is built on the handler's thread; html is final for capture.
		handler.post(new Runnable() {
			@Override
			public void run() {
				LXmXMXoXbAPIAdapter.createWebView(adapter, html);
			}
		});
	}
}
