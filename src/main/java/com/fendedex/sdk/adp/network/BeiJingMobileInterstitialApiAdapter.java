/*
 * Interstitial adapter for the BeiJingMobile API. handle checks its dependencies and schedules a
 * BeiJingInterstitialRequestTask. parseAd turns ad JSON into a BXeXiXJXiXnXgMobile, and loadAdHtml
 * renders markup in a WebView whose JavaScript hook reports success or failure. showInterstitialAd
 * puts that WebView in a full-screen InterstitialDialog and fires the display trackers.
 * handleClick fires the click trackers once, then opens SMS, video, audio or a link by click type.
 * configInterface, configCenter, webView and mobileAd are shared across these steps, so handle
 * must run before the show and click methods, which read configInterface without a null check.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.webview.InterstitialDialog;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.SdkClickSingleton;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.itl.SdkInterstitialCore;
import com.fendedex.sdk.model.obj.BXeXiXJXiXnXgMobile;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BeiJingMobile Adapter
 */
public class BeiJingMobileInterstitialApiAdapter extends SdkAdapter {
	// 手机端流量生产子系统地址
	public String dispatchUrl = "http://app.4mp.cn/dispatch?key=%s&plat=%s&appid=%s&packagename=%s&uuid=%s&client=%s&operator=%s&adspacetype=%s&ip=%s&os_version=%s&aw=%s&ah=%s&timestamp=%s&sign=%s&density=%s&pw=%s&ph=%s";
	// webView加载页面
	WebView webView;
	// 广告活动接口存对象
	SdkConfigInterface configInterface;
	// 全屏广告dialog
	private InterstitialDialog fullScreenDialog;
	// 北京移动广告配置文件
	SdkConfigCenter configCenter;
	// 广告对象
	BXeXiXJXiXnXgMobile mobileAd = null;
	// 广告宽度
	private int dialogWidth = 480;
	// 广告高度
	private int dialogHeight = 700;
	// 点击统计是否尚未发送
	private boolean clickCountPending = true;

	public BeiJingMobileInterstitialApiAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	/**
	 * @Description:解析广告内容
	 */
	static BXeXiXJXiXnXgMobile parseAd(String json) {
		// Any missing key, wrong value type or empty ad or clkinfos array throws JSONException,
		// which is caught below, so the method returns null instead of a partly filled object.
		// Only the first ad and the first clkinfo are ever read.
		BXeXiXJXiXnXgMobile mobile = new BXeXiXJXiXnXgMobile();
		try {
			JSONObject jsonResponse = new JSONObject(json);
			JSONObject jsonData = jsonResponse.getJSONObject("data");
			JSONArray jsonAds = jsonData.getJSONArray("ad");
			// 只获取一条广告
			JSONObject jsonAd = (JSONObject) jsonAds.get(0);

			JSONObject jsonCreative = jsonAd.getJSONObject("creative");
			// 获取广告的displayinfo信息
			JSONObject jsonDisplayInfo = jsonCreative.getJSONObject("displayinfo");
			// displayType picks the creative fields to copy: 1 and 4 take img, 2 takes ad text,
			// icon URL and background colour, and 3 takes an HTML body. Any other value keeps only
			// the ad type.
			int displayType = jsonDisplayInfo.getInt("type");
			mobile.setAd_type(displayType);
			JSONObject displayinfo = jsonCreative.getJSONObject("displayinfo");
			switch (displayType) {
				case 1:
					mobile.setImg(displayinfo.getString("img"));
					break;
				case 2:
					JSONObject jsonText = displayinfo.getJSONObject("text");
					String adtext = jsonText.getString("adtext");
					JSONObject jsonIcon = displayinfo.getJSONObject("icon");
					String iconUrl = jsonIcon.getString("iconurl");
					mobile.setBackgroundcolor(displayinfo.getString("backgroundcolor"));
					mobile.setAdtext(adtext);
					mobile.setIconurl(iconUrl);
					break;
				case 3:
					mobile.setBody(displayinfo.getString("body"));
					break;
				case 4:
					mobile.setImg(displayinfo.getString("img"));
					break;
			}

			// 获取广告点击数的URL地址
			JSONObject trackers = jsonCreative.getJSONObject("trackers");
			// Click tracker URLs from every clicks entry are flattened into one list in order. For
			// example, entries with urls [a] and [b, c] give [a, b, c].
			JSONArray clicks = trackers.getJSONArray("clicks");
			for (int i = 0; i < clicks.length(); i++) {
				JSONObject clicksObj = (JSONObject) clicks.get(i);
				JSONArray urls = clicksObj.getJSONArray("urls");
				for (int k = 0; k < urls.length(); k++) {
					mobile.getClick_count().add(urls.getString(k));
				}

			}
			// 获取广告展示数的URL地址
			JSONObject display = trackers.getJSONObject("display");
			// Display tracker URLs are appended to the display list in the order they appear.
			JSONArray display_urls = display.getJSONArray("urls");
			for (int i = 0; i < display_urls.length(); i++) {
				mobile.getDisplay_count().add(display_urls.getString(i));
			}
			JSONArray clkinfos = jsonCreative.getJSONArray("clkinfos");
			JSONObject clkinfo = (JSONObject) clkinfos.get(0);
			// The click type decides the target. Types 1, 2, 4, 6 and 7 store url (2 also stores
			// appname). Type 3 turns the number into a tel URI, so 12345 becomes tel:12345. Type 5
			// stores the SMS number and text and leaves url unset.
			int clickType = clkinfo.getInt("type");
			mobile.setClick_type(clickType);
			switch (clickType) {
				case 1:
					mobile.setUrl(clkinfo.getString("url"));
					break;
				case 2:
					mobile.setAppname(clkinfo.getString("appname"));
					mobile.setUrl(clkinfo.getString("url"));
					break;
				case 3:
					mobile.setUrl("tel:" + clkinfo.getString("tel"));
					break;
				case 4:
					mobile.setUrl(clkinfo.getString("url"));
					break;
				case 5:
					mobile.setSms_tel(clkinfo.getString("tel"));
					mobile.setSms_text(clkinfo.getString("text"));
					break;
				case 6:
					mobile.setUrl(clkinfo.getString("url"));
					break;
				case 7:
					mobile.setUrl(clkinfo.getString("url"));
					break;
			}

		}
		catch (JSONException e) {
			e.printStackTrace();
			mobile = null;
		}

		return mobile;

	}

	/**
	 * @Description: MD5加密算法
	 */
	public static String signParams(HashMap params, String key) {
		// TreeMap orders the entries by key, so the base string does not depend on HashMap
		// iteration order. Keys and values are cast to String. Pairs are joined as key=value with
		// no separator and the key is appended last, so {b=2, a=1} with key k gives a=1b=2k.
		Map sortedMap = new TreeMap(params);
		Set entrys = sortedMap.entrySet();
		StringBuilder basestring = new StringBuilder();
		for (Iterator iterator = entrys.iterator(); iterator.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iterator.next();
			basestring.append((String) entry.getKey()).append("=")
					.append((String) entry.getValue());

		}

		basestring.append(key);
		MessageDigest md;
		byte data[] = null;
		try {
			// The MD5 digest is taken over the UTF-8 bytes of the base string and gives 16 bytes.
			md = MessageDigest.getInstance("MD5");
			data = md.digest(basestring.toString().getBytes("UTF-8"));
		}

		catch (GeneralSecurityException gse) {
			data = null;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xff maps signed bytes to 0..255, and one-digit results get a leading
			// zero. Each byte therefore becomes two lowercase hex digits: -1 gives ff and 10 gives
			// 0a, so the 16 digest bytes give 32 characters.
			String temp = Integer.toHexString(data[i] & 0xff);
			if (temp.length() == 1)
				codes.append("0");
			codes.append(temp);
		}

		return codes.toString();
	}

	/**
	 * 创建WebView并加载广告页面
	 */
	void loadAdHtml(String html) {
		// No WebView can be built without a live Activity, so in that case the request is reported
		// as failed at once.
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) {
			sendInterstitialRequestResult(false);
			return;
		}
		Activity activity = activityReference.get();
		if (activity == null) {
			sendInterstitialRequestResult(false);
			return;
		}
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Script in the page reaches MyJavaScriptInterface under the name javaScriptInterface, and
		// its two methods report the request result.
		webView.addJavascriptInterface(new MyJavaScriptInterface(this), "javaScriptInterface");
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new BeiJingMobileWebViewClient(this));
		// 文字链广告需要处理触摸事件
		if (mobileAd != null && mobileAd.getAd_type() == 3) {
			// Touch handling is added only for ad_type 3, the type that parseAd fills with an HTML
			// body.
			webView.setOnTouchListener(new BeiJingInterstitialTouchListener(this));
		}
	}

	/**
	 * 清除缓存
	 */
	@Override
	public void clearCache() {
		// Only the reference to the WebView is dropped here; the view itself is not destroyed.
		if (webView != null) {
			webView = null;
		}
	}

	/**
	 * 广告是否被点击，点击次数统计在countClick方法中
	 */
	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void closeInterstitialAD() {
		// The base close logic runs first, then the dialog is dismissed if showInterstitialAd
		// created one.
		super.closeInterstitialAD();
		L.d("AdsMOGO SDK", "BeiJingMobile closeInterstitialAD");
		// 关闭广告遮罩窗口
		if (fullScreenDialog != null) {
			fullScreenDialog.dismiss();
		}
	}

	@Override
	public void finish() {
	}

	/****************************************************
	 * 生成页面 Javascript回调接口
	 ****************************************************/
	public final class MyJavaScriptInterface {
		BeiJingMobileInterstitialApiAdapter adapter;

		public MyJavaScriptInterface(BeiJingMobileInterstitialApiAdapter adapter) {
			this.adapter = adapter;
		}

		@JavascriptInterface
		public final void adsmogoImageOnError() {
			L.e("AdsMOGO SDK", "image err");
			adapter.sendInterstitialRequestResult(false);
		}

		@JavascriptInterface
		public final void adsmogoImageOnload() {
			adapter.sendInterstitialRequestResult(true);
		}
	}

	/**
	 * 广告处理入口
	 */
	@Override
	public void handle() {
		L.d("AdsMOGO SDK", "BeiJingMobile API");
		// Each dependency is checked in turn, and if one is missing the method returns silently
		// without sending any request result.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null || activityReference.get() == null) {
			return;
		}
		Scheduler scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		configCenter = configInterface.getSdkConfigCenter();
		if (configCenter == null) {
			return;
		}
		// This is reset for every request so that the new ad's click trackers can fire once in
		// handleClick.
		clickCountPending = true;
		// Ad type 128, which countClick treats as an interstitial, gets a timer 15000 longer than
		// TIMEOUT_TIME.
		if (configCenter.getAdType() == 128) {
			startTimer(TIMEOUT_TIME + 15000);
		}

		// The request task is scheduled with zero delay. When schedule returns true, the request
		// result is sent as failed.
		if (scheduler.schedule(new BeiJingInterstitialRequestTask(this), 0, TimeUnit.SECONDS)) {
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public boolean onClickCloseButton() {
		// Close-click handling is left to the interstitial core. It returns false when that core's
		// reference has been cleared.
		SdkInterstitialCore core = adsMogoInterstitialCoreReference.get();
		return core != null ? core.isCloseClickHandled() : false;
	}

	/**
	 * 点击统计
	 */
	@Override
	public void onPageComplete() {
		// 点击统计
		countClick();
	}

	@Override
	public void requestTimeOut() {
		// The base timeout handling runs before the failure result is sent.
		super.requestTimeOut();
		sendInterstitialRequestResult(false);
		L.e("AdsMOGO SDK", "BeiJingMobile API time out");
	}


	@Override
	public void showInterstitialAd() {
		// configInterface is assigned only in handle, so this must be called after handle. A
		// missing or finishing Activity skips the show and sends no result.
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity activity = activityReference.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		super.showInterstitialAd();
		fullScreenDialog = new InterstitialDialog(activity);
		fullScreenDialog.setAdapter(this);
		// The WebView built by loadAdHtml is shown at the fixed size in dialogWidth and
		// dialogHeight, 480 by 700.
		fullScreenDialog.showFullAdDialog(webView, true, dialogWidth, dialogHeight);
		// 展示统计
		if (mobileAd != null) {
			// 获取广告的展示统计URL
			if (mobileAd.getDisplay_count().size() > 0) {
				// Display tracker URLs are handed to a started UrlLoadThread every time the ad is
				// shown, and only when the list is non-empty.
				UrlLoadThread countThread = new UrlLoadThread(mobileAd.getDisplay_count());
				countThread.start();
			}
		}
		// Show success is reported whether or not there were any display trackers.
		sendInterstitialShowSucceed();

	}

	/**
	 * 点击数技术
	 */
	private void countClick() {
		// 如果是插屏广告
		if (configCenter.getAdType() == 128) {
			// Type 128 counts through the interstitial core and type 2 through SdkCore; any other
			// ad type counts nothing. Either core may already be gone, because both are held by
			// weak references.
			if (adsMogoInterstitialCoreReference != null) {
				SdkInterstitialCore core = adsMogoInterstitialCoreReference.get();
				if (core != null) {
					core.countClick(getRation());
				}
			}
		}
		else if (configCenter.getAdType() == 2) {
			if (adsMogoCoreReference != null) {
				SdkCore core = adsMogoCoreReference.get();
				if (core != null) {
					core.countClick(getRation());
				}
			}

		}
	}

	/**
	 * 处理点击事件
	 */
	public final void handleClick() {
		// This reads configInterface and configCenter, so handle must have run first. Without a
		// live Activity the click does nothing.
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity activity = activityReference.get();
		if (activity == null) {
			return;
		}
		if (configCenter.getAdType() == 128) {
			// For interstitials, the ad is closed before the click target is opened.
			closeInterstitialAD();
		}

		if (activity != null) {

			if (mobileAd != null && mobileAd.getClick_count().size() > 0) {
				// clickCountPending makes the click trackers fire only once per handle call,
				// however many times the ad is clicked.
				if (clickCountPending) {
					UrlLoadThread countThread = new UrlLoadThread(mobileAd.getClick_count());
					countThread.start();
					clickCountPending = false;
				}
			}
			if (mobileAd != null && mobileAd.getClick_type() == 5) {
				// 短信处理
				countClick();
				try {
					// Click type 5 opens an SMS composer through an smsto URI with the stored text
					// as sms_body. Failures are only logged.
					Uri smsUri = Uri.parse("smsto:" + mobileAd.getSms_tel());
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
					intent.putExtra("sms_body", mobileAd.getSms_text());
					activity.startActivity(intent);
				}
				catch (Exception e) {
					L.w("AdsMOGO SDK", "beiJingMoblie API send sms error ", e);
				}
			}
			else if (mobileAd != null && mobileAd.getClick_type() == 4) {
				// 视频处理
				countClick();
				// Types 4 and 6 send url to ACTION_VIEW with a video or audio MIME type, so a
				// media player can take it. Each of these paths counts the click before trying.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(mobileAd.getUrl());
					intent.setDataAndType(uri, "video/*");
					activity.startActivity(intent);
				}
				catch (Exception e) {
					L.w("AdsMOGO SDK", "beiJingMoblie API video error ", e);
				}
			}
			else if (mobileAd != null && mobileAd.getClick_type() == 6) {
				// 音频处理
				countClick();
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(mobileAd.getUrl());
					intent.setDataAndType(uri, "audio/*");
					activity.startActivity(intent);
				}
				catch (Exception e) {
					L.w("AdsMOGO SDK", "BeiJingMobile API audio error ", e);
				}
			}
			else {
				SdkClickSingleton.getInstance();
				// The adapter's toString is its key in the click map. The same key goes to
				// SdkWebView as sendClickSingleton next to the link, and no countClick is made on
				// this path.
				String key = this.toString();
				// 普通链接处理
				try {
					Intent intent = new Intent(activity, SdkWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", mobileAd.getUrl());
					SdkClickSingleton.getClickMap().put(key, this);
					bundle.putString("sendClickSingleton", key);
					intent.putExtras(bundle);
					activity.startActivity(intent);

				}
				catch (Exception e2) {
					// If SdkWebView cannot be started, the key is removed and url goes to any
					// ACTION_VIEW handler, after which the click is counted. An exception thrown
					// here is not caught.
					SdkClickSingleton.getClickMap().remove(key);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(mobileAd.getUrl());
					intent.setData(uri);
					activity.startActivity(intent);
					countClick();
				}
			}
		}

	}

}
