/*
 * Requests an ad through a scheduled request task, parses the JSON reply into an AdInfo2, and
 * renders it in a WebView. The WebView's JavaScript bridge reports whether the ad image loaded or
 * failed. A click is routed by click type to an SMS, video, audio or in-app web view, and counted
 * on the banner or interstitial core. handle() must run first: it fills activity, configInterface
 * and configCenter, which the later methods read. notifyAdResult reports at most one result per
 * listener because it clears the listener after use.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.controller.SdkClickSingleton;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.itl.SdkInterstitialCore;
import com.fendedex.sdk.model.obj.AdInfo2;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeiJingMobileApiAdapter extends SdkAdapter {

	/**
	 * The placeholders are positional, so the arguments given to String.format must follow this
	 * exact order of seventeen values; the field is public and non-final, so each instance can
	 * hold its own copy.
	 */
	public String dispatchUrl = "http://app.4mp.cn/dispatch?key=%s&plat=%s&appid=%s&packagename=%s&uuid=%s&client=%s&operator=%s&adspacetype=%s&ip=%s&os_version=%s&aw=%s&ah=%s&timestamp=%s&sign=%s&density=%s&pw=%s&ph=%s";
	// 手机的广告响应信息
	AdInfo2 adInfo = null;
	/**
	 * Set only when the ad type is 2; for other types the banner sizes stay 0.
	 */
	private double density, bannerHeight, bannerWidth;

	WebView webView;

	/**
	 * WebView的JS接口
	 */
	public static final class MyJavaScriptInterface {

		/**
		 * Strong reference, so the adapter stays reachable for as long as the WebView keeps this
		 * bridge object.
		 */
		private final BeiJingMobileApiAdapter adapter;

		public MyJavaScriptInterface(
				BeiJingMobileApiAdapter adapter) {
			this.adapter = adapter;
		}

		/**
		 * Android invokes JavascriptInterface methods on a background thread, not the UI thread;
		 * the error path reports failure straight away with the current webView.
		 */
		@JavascriptInterface
		public final void adsmogoImageOnError() {
			L.e("AdsMOGO SDK", "image err");
			adapter.notifyAdResult(false, adapter.webView);
		}

		/**
		 * Posts the ready task to the config handler instead of running it on the bridge thread;
		 * if there is no handler, the load event is dropped and no result is reported from here.
		 */
		@JavascriptInterface
		public final void adsmogoImageOnload() {
			Handler handler = adapter.configInterface.getHandler();
			if (handler != null) {
				handler.post(new BeiJingMobileReadyTask(adapter));
			}
		}
	}

	SdkConfigInterface configInterface;
	SdkConfigCenter configCenter;
	Activity activity;

	public BeiJingMobileApiAdapter(SdkConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);

	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView = null;
		}
	}

	/**
	 * A completed page counts the click through reportClick.
	 */
	@Override
	public void onPageComplete() {
		reportClick();
	}

	/**
	 * 解析响应数据
	 * 
	 * @param data
	 * @return AdInfo2，解析失败时为null
	 */
	static final AdInfo2 parseAdResponse(String data) {

		// Any missing key, or an empty "ad" or "clkinfos" array, makes org.json throw a
		// JSONException, and the method returns null instead of a partly filled object.
		AdInfo2 adinfo = new AdInfo2();

		try {
			JSONObject root = new JSONObject(data);

			JSONObject datas = root.getJSONObject("data");
			JSONArray adarray = datas.getJSONArray("ad");
			JSONObject object = (JSONObject) adarray.get(0);
			JSONObject creative = object.getJSONObject("creative");
			JSONObject displayinfo = creative.getJSONObject("displayinfo");

			int type = displayinfo.getInt("type");
			adinfo.setAd_type(type);
			JSONObject datatype = creative.getJSONObject("displayinfo");
			// Type 3 keeps raw HTML body, type 2 keeps text, icon and background colour, types 1
			// and 4 keep an image URL, and any other type stores only the type.
			switch (type) {
			case 3:
				String body = datatype.getString("body");
				adinfo.setBody(body);
				break;
			case 2:
				JSONObject text = datatype.getJSONObject("text");
				String adtext = text.getString("adtext");
				JSONObject icon = datatype.getJSONObject("icon");

				String iconurl = icon.getString("iconurl");

				String backgroundcolor = datatype.getString("backgroundcolor");
				adinfo.setBackgroundcolor(backgroundcolor);
				adinfo.setAdtext(adtext);
				adinfo.setIconurl(iconurl);
				break;
			case 1:
				String img = datatype.getString("img");
				adinfo.setImg(img);
				break;
			case 4:
				String durl = datatype.getString("img");
				adinfo.setImg(durl);
				break;
			default:
				break;
			}

			JSONObject trackers = creative.getJSONObject("trackers");
			JSONArray clicks = trackers.getJSONArray("clicks");
			// Every URL from every entry in "clicks" is flattened into one list, so two entries
			// with two URLs each give four click trackers.
			for (int i = 0; i < clicks.length(); i++) {
				JSONObject click = (JSONObject) clicks.get(i);
				JSONArray clickUrls = click.getJSONArray("urls");
				for (int j = 0; j < clickUrls.length(); j++) {
					adinfo.getClick_count().add(clickUrls.getString(j));
				}
			}
			JSONObject displaycount = trackers.getJSONObject("display");
			JSONArray urls = displaycount.getJSONArray("urls");
			for (int i = 0; i < urls.length(); i++) {
				adinfo.getDisplay_count().add(urls.getString(i));
			}

			JSONArray cliclnfos = creative.getJSONArray("clkinfos");
			// Only the first click-info entry is used; any later entries are ignored.
			JSONObject clicinfo = (JSONObject) cliclnfos.get(0);

			int clicktype = clicinfo.getInt("type");
			adinfo.setClick_type(clicktype);

			switch (clicktype) {
			case 1:
				adinfo.setUrl(clicinfo.getString("url"));
				break;
			case 2:
				adinfo.setAppname(clicinfo.getString("appname"));
				adinfo.setUrl(clicinfo.getString("url"));
				break;
			case 3:
				// Example: a tel of 12345 becomes the URL "tel:12345". Type 5 fills only the SMS
				// fields, and unknown types leave the URL unset.
				adinfo.setUrl("tel:" + clicinfo.getString("tel"));
				break;
			case 4:
				adinfo.setUrl(clicinfo.getString("url"));
				break;
			case 5:
				adinfo.setSms_tel(clicinfo.getString("tel"));
				adinfo.setSms_text(clicinfo.getString("text"));
				break;
			case 6:
				adinfo.setUrl(clicinfo.getString("url"));
				break;
			case 7:
				adinfo.setUrl(clicinfo.getString("url"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();

			adinfo = null;
		}

		return adinfo;
	}

	/**
	 * 给传过来的HashMap变量签名
	 * 
	 * @param paramsMap
	 *            HashMap型的变量
	 * @param appkey
	 *            附加在参数串后的字符串
	 * @return MD5生成的字符串
	 */
	public static String signParams(HashMap paramsMap, String appkey) {

		StringBuilder paramBuilder = new StringBuilder();

		// The TreeMap sorts keys in ascending order, so the signature does not depend on HashMap
		// iteration order.
		Set<Map.Entry<String, String>> paramSet = new TreeMap<String, String>(
				paramsMap).entrySet();

		// 遍历参数hash表,把签名字符串加上去

		for (Map.Entry<String, String> linkParam : paramSet) {
			// Pairs are joined with no separator. For example, {b=2, a=1} with appkey "k" becomes
			// "a=1b=2k" before hashing.
			paramBuilder.append(linkParam.getKey()).append("=")
					.append(linkParam.getValue());
		}
		// 附加上appkey字段的字符串
		paramBuilder.append(appkey);

		MessageDigest digest = null;
		byte[] signEncode = null;

		try {

			digest = MessageDigest.getInstance("MD5");
			signEncode = digest.digest(paramBuilder.toString().getBytes(
					"UTF-8"));
		} catch (GeneralSecurityException gse) {

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < signEncode.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff".
			// Single-digit results are zero-padded, so 0x0A gives "0a" and every byte yields
			// exactly two lowercase hex characters.
			String tmp = Integer.toHexString(signEncode[i] & 0xFF);

			if (tmp.length() == 1) {
				sign.append("0");
			}
			sign.append(tmp);
		}

		return sign.toString();
	}

	/**
	 * 创建WebView并加载广告HTML内容
	 * 
	 * @param html
	 */
	void loadAdWebView(String html) {
		// Does nothing until handle() has set the activity.
		if (activity != null) {
			webView = new WebView(activity);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			// The name given here must match the object name that the ad HTML calls for its image
			// onload and onerror hooks.
			webView.addJavascriptInterface(new MyJavaScriptInterface(this),
					"javaScriptInterface");
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebViewClient(new BeiJingMobileWebClient(this));
			// 纯HTML类型的广告需要监听触摸
			if (adInfo != null && adInfo.getAd_type() == 3) {
				webView.setOnTouchListener(new AdTouchListener(this));
			}
		}
	}

	@Override
	public void handle() {

		L.d("AdsMOGO SDK", "BeiJingMobile API");

		// Each missing dependency returns silently, without reporting a failure to the listener.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null)
			return;
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null)
			return;
		activity = activityReference.get();
		if (activity == null) {
			return;
		}

		Scheduler scheduler = configInterface.getScheduler();
		if (scheduler == null)
			return;
		configCenter = configInterface.getSdkConfigCenter();
		if (configCenter == null)
			return;
		// Reset for every request, so the click trackers of the new ad can fire once.
		clickTrackPending = true;
		if (configCenter.getAdType() == 2) {
			// Only banners (type 2) start the timeout and compute a 320x50 size converted from
			// density.
			startTimer(TIMEOUT_TIME + 8000);
			density = SdkScreenCalc.getDensity(activity);

			bannerHeight = SdkScreenCalc.convertToScreenPixels(50, density); // 50
																		// for
			// normal
			// phone
			bannerWidth = SdkScreenCalc.convertToScreenPixels(320, density); // 320
																		// for
			// normal
			// phone
		}

		if (scheduler.schedule(new BeiJingMobileRequestTask(this), 0, TimeUnit.SECONDS)) {
			notifyAdResult(false, null);
		}

	}

	void notifyAdResult(boolean isSuccess, ViewGroup adView) {
		// The timer is cancelled first, so a timeout cannot report a second result after this one.
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			if (adsMogoCoreListener != null) {
				if (!isSuccess) {
					adsMogoCoreListener.requestAdFail(adView);
				} else {
					// Type 2 success passes the banner pixel size, type 128 passes none, and any
					// other type reports nothing on success.
					if(configCenter.getAdType() == 2){
						adsMogoCoreListener.requestAdSuccess(adView, NETWORK_TYPE_BEIJINGMOBILE, (int)bannerWidth ,
								(int)bannerHeight);
					}else if(configCenter.getAdType() == 128){
						adsMogoCoreListener.requestAdSuccess(adView, NETWORK_TYPE_BEIJINGMOBILE);
					}
				}
				// Cleared after one report, so later callbacks such as a second JS event are
				// ignored.
				adsMogoCoreListener = null;
			}
		}
	}

	private boolean clickTrackPending = true;

	/**
	 * Counts the click on the banner core for type 2 or on the interstitial core for type 128.
	 * Both are reached through weak references and skipped if they have been collected.
	 */
	private void reportClick() {
				if(configCenter.getAdType() == 2){
					if(adsMogoCoreReference != null){
						SdkCore core = adsMogoCoreReference.get();
						if(core != null){
							core.countClick(this.getRation());
						}
					}
				}else 
				if(configCenter.getAdType() == 128){
					if(adsMogoInterstitialCoreReference != null){
						SdkInterstitialCore core = adsMogoInterstitialCoreReference.get();
						if(core != null){
							core.countClick(this.getRation());
						}
					}
				}
	}

	@Override
	public void finish() {
	}

	/**
	 * 点击处理
	 */

	public final void handleClick() {
		// An interstitial is closed before any other step, even when no activity is set.
		if(configCenter.getAdType() == 128)closeInterstitialAD();
		if (activity == null) {
			return;
		}
		
		// Trackers are requested on a separate thread without waiting for a reply, and the flag
		// limits this to once per handled ad.
		if (adInfo != null && adInfo.getClick_count().size()>0&& clickTrackPending) {
			// 播报点击信息，不用等到结果返回
			 new UrlLoadThread(
			 adInfo.getClick_count()).start();
			 clickTrackPending = false;
		}
		
		
		
		
		// Type 5 opens an SMS composer with the number and body prepared by the parser; failures
		// are only logged.
		if (adInfo != null && adInfo.getClick_type() == 5) {
			reportClick();
			try {
				Uri smsto = Uri.parse("smsto:" + adInfo.getSms_tel());
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsto);
				intent.putExtra("sms_body", adInfo.getSms_text());
				activity.startActivity(intent);
			} catch (Exception ex) {
				L.w("AdsMOGO SDK", "beiJingMoblie API send sms error ", ex);
			}

		} else if (adInfo != null && adInfo.getClick_type() == 4) {
			// Type 4 hands the URL to any app that accepts a video MIME type.
			reportClick();
			try {

				Intent routerIntent = new Intent();
				routerIntent.setAction(android.content.Intent.ACTION_VIEW);
				Uri videoUri = Uri.parse(adInfo.getUrl());
				routerIntent.setDataAndType(videoUri, "video/*");
				activity.startActivity(routerIntent);

			} catch (Exception ex) {
				L.w("AdsMOGO SDK", "beiJingMoblie API video error ", ex);
			}

		} else if (adInfo != null && adInfo.getClick_type() == 6) {
			
			// Type 6 does the same with an audio MIME type.
			reportClick();
			try {

				Intent routerIntent = new Intent();
				routerIntent.setAction(android.content.Intent.ACTION_VIEW);
				Uri videoUri = Uri.parse(adInfo.getUrl());
				routerIntent.setDataAndType(videoUri, "audio/*");
				activity.startActivity(routerIntent);

			} catch (Exception ex) {
				L.w("AdsMOGO SDK", "BeiJingMobile API audio error ", ex);
			}

		} else {
			
			SdkClickSingleton.getInstance();

			// The adapter's toString value is the key that lets the in-app web view find this
			// adapter in the click map; no click is counted here when that view starts.
			String key = toString();
			try {
				Intent routerIntent = new Intent(activity, SdkWebView.class);

				Bundle bundle = new Bundle();
				bundle.putString("link", adInfo.getUrl());
				SdkClickSingleton.getClickMap().put(key, this);
				bundle.putString("sendClickSingleton", key);
				routerIntent.putExtras(bundle);
				activity.startActivity(routerIntent);
			} catch (Exception e) {
				// If the web view cannot start, the map entry is removed, the link opens in an
				// external viewer, and the click is counted directly.
				SdkClickSingleton.getClickMap().remove(key);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(adInfo.getUrl()));
				activity.startActivity(intent);
				reportClick();
			}

		}

	}

	@Override
	public Ration click() {

		return null;
	}

}
