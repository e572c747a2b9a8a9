/*
 * Runs off the host's thread to request one banner. It gathers device fields into parallel name
 * and value arrays, signs the non-null pairs, formats the dispatch URL, checks the reply, parses
 * the ad and builds its page. If the status, the parse, the page or the handler is missing, or
 * anything throws, the task reports notifyAdResult(false, null). Otherwise it stores the ad and
 * posts loadAdWebView with the page. page is a static helper that depends only on the parsed ad.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.model.obj.AdInfo2;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The type 115 banner's request, as BeiJingInterstitialRequestTask is the interstitial's: a signed
 * dispatch request for a 320x50 ad space (adspacetype 1), the reply's status must be "100", then
 * the ad's page is loaded on the host's handler. The page reports itself ready (image loaded, or
 * page finished for an HTML ad), see BeiJingMobileReadyTask.
 */
final class BeiJingMobileRequestTask implements Runnable {
	private final BeiJingMobileApiAdapter adapter;

	BeiJingMobileRequestTask(BeiJingMobileApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		Activity activity = adapter.activity;
		try {
			String name = GetUserInfo.getProvidersName(activity);
			// Three known provider names map to the codes 1 to 3. Any other name, including a null
			// one, gives 4.
			String operator = "中国移动".equals(name) ? "1" : "中国联通".equals(name) ? "2" : "中国电信".equals(name) ? "3" : "4";
			int[] screen = SdkScreenCalc.getWidthAndHeight(activity);
			// values and names are parallel arrays of 17 entries. String.format fills
			// dispatchUrl's slots from values by position, so the order must match the URL's
			// slots.
			String[] values = { "YOUR_PARTNER_KEY", "3", adapter.getRation().key, GetUserInfo.getPackageName(activity),
					GetUserInfo.getImei(activity), "1", operator, "1", GetUserInfo.getIpAddress(), Build.VERSION.RELEASE,
					"320", "50", "" + System.currentTimeMillis(), null, "" + SdkScreenCalc.getDensity(activity),
					"" + screen[0], "" + screen[1] };
			String[] names = { "key", "plat", "appid", "packagename", "uuid", "client", "operator", "adspacetype", "ip",
					"os_version", "aw", "ah", "timestamp", "sign", "density", "pw", "ph" };
			// Only non-null values enter the map, so the sign at index 13, still null here, is
			// left out of the signed data.
			HashMap<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < names.length; i++) {
				if (values[i] != null) {
					params.put(names[i], values[i]);
				}
			}
			// The signature is written into index 13 only after signing, so it appears in the URL
			// but never in its own input.
			values[13] = BeiJingMobileApiAdapter.signParams(params, "YOUR_PARTNER_KEY");
			String url = String.format(adapter.dispatchUrl, (Object[]) values);
			L.d("AdsMOGO SDK", "BeiJingMobile banner url:" + url);
			String json = new SdkNetWorkHelper(BeiJingMobileApiAdapter.TIMEOUT_TIME).getContentByGetType(url);
			// A reply that is not JSON, or has no status key, throws and is caught below. That
			// ends in the same failure as a wrong status.
			if (TextUtils.isEmpty(json) || !"100".equals(new JSONObject(json).getString("status"))) {
				L.e("AdsMOGO SDK", "BeiJingMobile banner: no ad, " + json);
				adapter.notifyAdResult(false, null);
				return;
			}
			AdInfo2 ad = BeiJingMobileApiAdapter.parseAdResponse(json);
			// A failed parse and a page with missing parts both leave html null.
			String html = ad == null ? null : page(ad);
			Handler handler = adapter.configInterface.getHandler();
			if (html == null || handler == null) {
				adapter.notifyAdResult(false, null);
				return;
			}
			// adInfo is set before the post, so the adapter already holds the ad when
			// loadAdWebView runs.
			adapter.adInfo = ad;
			final String content = html;
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.loadAdWebView(content);
				}
			});
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "BeiJingMobile banner request error : " + e);
			adapter.notifyAdResult(false, null);
		}
	}

	/** The 320x50 page of the ad, whose images report their loading; null when the ad lacks its parts. */
	static String page(AdInfo2 ad) {
		String onload = "<img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" ";
		// An empty ad URL becomes "#". The URL is HTML-encoded because it sits inside a
		// single-quoted attribute.
		String link = "<a href='" + TextUtils.htmlEncode(TextUtils.isEmpty(ad.getUrl()) ? "#" : ad.getUrl()) + "'>";
		String head = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
				+ "<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
		// Type 1 needs a URL and an image, type 4 only an image, type 2 an icon and a text, and
		// type 3 an HTML body. Any other type gives null.
		switch (ad.getAd_type()) {
		case 1:
			if (TextUtils.isEmpty(ad.getUrl()) || TextUtils.isEmpty(ad.getImg())) {
				return null;
			}
			// fall through: an image like type 4
		case 4:
			// For type 1 this check repeats the one above. For type 4 a missing URL still gives a
			// page that links to "#".
			return TextUtils.isEmpty(ad.getImg()) ? null
					: head + link + onload + "width='320' height='50' src='" + TextUtils.htmlEncode(ad.getImg()) + "'></img></a>";
		case 2:
			if (TextUtils.isEmpty(ad.getIconurl()) || TextUtils.isEmpty(ad.getAdtext())) {
				return null;
			}
			// The icon floats left at 44 pixels square, beside the encoded ad text, inside a 320
			// by 50 box.
			return head + "<div style='width:320px;height:50px;background-color:" + TextUtils.htmlEncode("#" + ad.getBackgroundcolor())
					+ "'>" + link + onload + "style='width:44px;height:44px;float:left;padding:3px 6px 3px 3px;' src='"
					+ TextUtils.htmlEncode(ad.getIconurl()) + "'></img>" + TextUtils.htmlEncode(ad.getAdtext()) + "</a></div>";
		case 3:
			// The body is returned unencoded because it is the ad's own HTML.
			return TextUtils.isEmpty(ad.getBody()) ? null : ad.getBody();
		default:
			return null;
		}
	}
}
