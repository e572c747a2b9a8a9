/*
 * Requests a 320 by 50 banner, for ad type 2 only. handle stores the config interface, activity
 * and config center, converts the banner size to pixels, starts the timer and queues
 * MobRequestTask. parseAdJson fills adInfo from the reply, createWebView builds the view that
 * MobWebViewClient watches, and notifyAdResult ends the request once by clearing the listener. The
 * later calls read fields that handle sets, so handle must run first.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.MobAdInfo;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LXmXMXoXbAPIAdapter extends SdkAdapter {

	SdkConfigInterface configInterface;

	Activity activity;

	/**
	 * Set by handle. notifyAdResult and reportClick read it, so both depend on handle having
	 * reached that point.
	 */
	SdkConfigCenter configCenter;

	/**
	 * Replaced by parseAdJson on every non-empty reply, even one that then fails, so it can hold a
	 * partly filled object.
	 */
	MobAdInfo adInfo;

	/**
	 * Nine %s slots are filled in this order: account, ad unit, bundle, uid, min price, format,
	 * user agent, then height before width.
	 */
	static String adUrlFormat = "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0";

	/**
	 * Built by createWebView and dropped by clearCache.
	 */
	WebView webView;

	/**
	 * These hold the 320 by 50 banner converted at the screen density. handle computes them and
	 * notifyAdResult reports them truncated.
	 */
	private double bannerHeight;
	private double bannerWidth;
	private double density;
	/**
	 * These are request parameters, and handle resets them to 2, 320 and 50 on every banner
	 * request.
	 */
	int format = 2;
	int width = 320;
	int height = 50;

	public LXmXMXoXbAPIAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	// URL-encoded "manufacturer/model/android/release" string
	static String buildUserAgent() {
		// The four parts are joined with slashes before the whole string is encoded, so each slash
		// becomes %2F.
		return urlEncode(new StringBuffer().append(Build.MANUFACTURER + "/")
				.append(Build.MODEL + "/").append("android/")
				.append(Build.VERSION.RELEASE).toString());
	}

	/**
	 * If UTF-8 were rejected, the input would come back unencoded. Java always supports UTF-8, so
	 * in practice the catch never runs.
	 */
	static String urlEncode(String url) {
		try {
			url = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException  e) {
		}
		return url;
	}

	// Reads the ad response into adInfo; reports a failure on any error
	static void parseAdJson(LXmXMXoXbAPIAdapter adapter, String json) {
		// TextUtils.isEmpty treats a null reply and an empty reply alike.
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "LmMob request Fail at json is null");
			adapter.notifyAdResult(false, null);
		} else {
			try {
				L.w("AdsMOGO SDK", json);
				JSONObject response = new JSONObject(json);
				// adInfo is replaced before the status check, so a rejected reply still leaves a
				// new object that holds only its status code.
				adapter.adInfo = new MobAdInfo();
				// getInt throws when statuscode is missing or not numeric, which lands in the
				// catch below.
				adapter.adInfo.setStatuscode(response.getInt("statuscode"));
				if (adapter.adInfo.getStatuscode() != 200) {
					L.w("AdsMOGO SDK",
							"LmMob request Fail at statuscode:" + adapter.adInfo.getStatuscode());
					adapter.notifyAdResult(false, null);
				} else {
					// A 200 response only fills adInfo; this method reports no success itself.
					adapter.adInfo.setType(response.getInt("type"));
					// Only the first campaign, camp1, is read. A missing data, camp1 or clickurl
					// key throws into the catch.
					JSONObject campaign = response.getJSONObject("data").getJSONObject("camp1");
					adapter.adInfo.setClickurl(campaign.getString("clickurl"));
					JSONObject beaconObject = campaign.getJSONObject("beacon");
					int beaconCount = beaconObject.getInt("beaconnum");
					Vector<String> beacons = new Vector<>();
					// Beacon keys are 1-based, so beaconnum 3 reads beacon1, beacon2 and beacon3.
					// A count of 0 gives an empty list, and a missing key throws into the catch
					// below.
					for (int index = 0; index < beaconCount; index++) {
						beacons.add(beaconObject.getString("beacon" + (index + 1)));
					}
					adapter.adInfo.setBeacon(beacons);
					switch (adapter.adInfo.getType()) {
						case 2:
						case 5:
							adapter.adInfo.setImgurl(campaign.getJSONObject("content").getString("imgurl"));
							break;
						case 3:
							adapter.adInfo.setTxt(campaign.getJSONObject("content").getString("txt"));
							break;
						// Type 8 stores its icon URL in the imgurl field, the same field types 2
						// and 5 use.
						case 8:
							adapter.adInfo.setImgurl(campaign.getJSONObject("content").getString("iconurl"));
							break;
						// An unknown type reports failure but leaves in adInfo the fields already
						// read.
						default:
							L.w("AdsMOGO SDK", "LmMob type error");
							adapter.notifyAdResult(false, null);
							break;
					}
				}
			} catch (Exception e) {
				L.w("AdsMOGO SDK", "LmMob analysis json Fail :" + e);
				adapter.notifyAdResult(false, null);
			}
		}
	}

	/**
	 * This reports at most once, because the listener is cleared after the first call and a later
	 * timeout or failure is dropped. While the activity is missing or finishing nothing is sent
	 * and the listener is kept.
	 */
	final void notifyAdResult(boolean succeed, ViewGroup viewGroup) {
		// shoutdownTimer runs first, even when the activity check below then drops the result.
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			if (adsMogoCoreListener != null) {
				if (!succeed) {
					adsMogoCoreListener.requestAdFail(viewGroup);
				} else {
					// Success is only passed on for ad type 2, with the converted banner size
					// truncated to whole pixels.
					if (configCenter.getAdType() == 2) {
						adsMogoCoreListener.requestAdSuccess(viewGroup,
								NETWORK_TYPE_LMMOB, (int) bannerWidth, (int) bannerHeight);
					}
				}
				adsMogoCoreListener = null;
			}
		}
	}

	static void createWebView(LXmXMXoXbAPIAdapter adapter, String html) {
		// Without an activity no WebView is built and webView keeps its previous value.
		if (adapter.activity != null) {
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new MobWebViewClient(adapter));
		}
	}

	final void reportClick() {
		// Clicks are counted only for ad type 2, and only while the core can still be reached.
		if (configCenter.getAdType() == 2 && adsMogoCoreReference != null) {
			SdkCore adsMogoCore = adsMogoCoreReference.get();
			if (adsMogoCore != null) {
				adsMogoCore.countClick(getRation());
			}
		}
	}

	@Override
	public void clearCache() {
		// The view is cleared before its reference is dropped.
		if (webView != null) {
			webView.clearView();
			webView = null;
		}
	}

	@Override
	public Ration click() {
		// No ration is returned here; clicks are counted through reportClick instead.
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK",
				"LmMob Finished");
		// With the listener cleared, any later notifyAdResult sends nothing.
		adsMogoCoreListener = null;
	}

	@Override
	public void handle() {
		// Each missing piece below ends handle silently. Only a wrong ad type or a refused
		// schedule reports a failure.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface != null) {
			WeakReference<Activity> activityReference = configInterface
					.getActivityReference();
			if (activityReference != null) {
				activity = activityReference.get();
				if (activity != null) {
					Scheduler scheduler = configInterface.getScheduler();
					if (scheduler != null) {
						configCenter = configInterface
								.getSdkConfigCenter();
						if (configCenter != null) {
							if (configCenter.getAdType() == 2) {
									// The timer starts before the request is queued so that a
									// stalled request still ends in requestTimeOut, with 8000
									// added to TIMEOUT_TIME.
									startTimer(TIMEOUT_TIME + 8000);

									format = 2;
									width = 320;
									height = 50;
									// density is kept so that bannerWidth and bannerHeight are in
									// the device's own pixels.
									density = SdkScreenCalc.getDensity(activity);
									bannerHeight = SdkScreenCalc.convertToScreenPixels(
											50, density);
									bannerWidth = SdkScreenCalc.convertToScreenPixels(320,
											density);
									MobRequestTask task = new MobRequestTask(this, getRation());
									// true means the request could not be scheduled
									boolean refused = scheduler.schedule(task, 0,
											TimeUnit.SECONDS);
									if (refused) {
										notifyAdResult(false, null);
									}
							} else {
								L.e("AdsMOGO SDK",
										"nonsupport type");
								notifyAdResult(false, null);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageComplete() {
		// A completed page counts as a click through reportClick.
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK",
				"LmMbob API time out");
		// The current webView, which may be null if none was built, goes to the failure callback.
		notifyAdResult(false, webView);
	}


}
