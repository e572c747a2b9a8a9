/*
 * Requests a screen-sized interstitial, for ad type 128 only, using format 8. handle starts the
 * timer and queues MobInterstitialRequestTask. parseAdJson fills adInfo, and createWebView builds
 * the WebView that MobInterstitialWebViewClient watches. showInterstitialAd later puts that view
 * in an InterstitialDialog and fires the impression beacons on a UrlLoadThread. Failures are
 * reported with sendInterstitialRequestResult(false). configInterface, configCenter, width, height
 * and webView are set by earlier steps, so handle must run before the rest.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.webview.InterstitialDialog;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.itl.SdkInterstitialCore;
import com.fendedex.sdk.model.obj.MobAdInfo;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LXmXMXoXbInterstitialAPIAdapter extends SdkAdapter {

	SdkConfigInterface configInterface;


	/**
	 * Set in handle and read by reportClick.
	 */
	SdkConfigCenter configCenter;

	/**
	 * Replaced by parseAdJson on every reply. showInterstitialAd reads its beacon list.
	 */
	MobAdInfo adInfo;

	/**
	 * Nine %s slots are filled in this order: account, ad unit, bundle, uid, min price, format,
	 * user agent, then height before width.
	 */
	static String adUrlFormat = "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0";

	/**
	 * Null until createWebView succeeds. showInterstitialAd passes it to the dialog as it stands.
	 */
	WebView webView;

	/**
	 * These defaults stay in use when the screen size cannot be read; handle switches format to 8.
	 */
	int format = 2;
	int width = 320;
	int height = 50;

	/**
	 * A new dialog is created on every show.
	 */
	private InterstitialDialog dialog;

	public LXmXMXoXbInterstitialAPIAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	// URL-encoded "manufacturer/model/android/release" string
	static String buildUserAgent() {
		// The four parts are joined with slashes and encoded as one value, so each slash becomes
		// %2F.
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
	static void parseAdJson(LXmXMXoXbInterstitialAPIAdapter adapter, String json) {
		// A null reply and an empty reply both fail here.
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "LmMob request Fail at json is null");
			adapter.sendInterstitialRequestResult(false);
		} else {
			try {
				L.w("AdsMOGO SDK", json);
				JSONObject response = new JSONObject(json);
				// A new MobAdInfo is stored before the status is known, so even a rejected reply
				// replaces adInfo.
				adapter.adInfo = new MobAdInfo();
				adapter.adInfo.setStatuscode(response.getInt("statuscode"));
				if (adapter.adInfo.getStatuscode() != 200) {
					L.w("AdsMOGO SDK",
							"LmMob request Fail at statuscode:" + adapter.adInfo.getStatuscode());
					adapter.sendInterstitialRequestResult(false);
				} else {
					// A 200 response only fills adInfo; this method reports no success itself.
					adapter.adInfo.setType(response.getInt("type"));
					// Only camp1 is read. A missing data, camp1 or clickurl key throws into the
					// catch.
					JSONObject campaign = response.getJSONObject("data").getJSONObject("camp1");
					adapter.adInfo.setClickurl(campaign.getString("clickurl"));
					JSONObject beaconObject = campaign.getJSONObject("beacon");
					int beaconCount = beaconObject.getInt("beaconnum");
					Vector<String> beacons = new Vector<>();
					// Beacon keys are 1-based, so beaconnum 2 reads beacon1 and beacon2. A count
					// of 0 gives an empty list, and a missing key throws into the catch below.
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
						// An unknown type reports failure, but adInfo keeps the fields already
						// read.
						default:
							L.w("AdsMOGO SDK", "LmMob type error");
							adapter.sendInterstitialRequestResult(false);
							break;
					}
				}
			} catch (Exception e) {
				L.w("AdsMOGO SDK", "LmMob analysis json Fail :" + e);
				adapter.sendInterstitialRequestResult(false);
			}
		}
	}

	static void createWebView(LXmXMXoXbInterstitialAPIAdapter adapter, String html) {
		// A lost activity is reported here as a failed request rather than silently skipped.
		WeakReference<Activity> activityReference = adapter.configInterface.getActivityReference();
		if (activityReference == null) {
			adapter.sendInterstitialRequestResult(false);
		} else {
			Activity activity = activityReference.get();
			if (activity == null) {
				adapter.sendInterstitialRequestResult(false);
			} else {
				adapter.webView = new WebView(activity);
				adapter.webView.getSettings().setJavaScriptEnabled(true);
				adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				adapter.webView.setHorizontalScrollBarEnabled(false);
				adapter.webView.setVerticalScrollBarEnabled(false);
				adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				adapter.webView.setWebViewClient(new MobInterstitialWebViewClient(adapter));
			}
		}
	}

	/**
	 * Type 2 clicks are counted on the banner core and type 128 clicks on the interstitial core;
	 * any other type is not counted.
	 */
	final void reportClick() {
		if (configCenter.getAdType() == 2) {
			if (adsMogoCoreReference != null) {
				SdkCore adsMogoCore = adsMogoCoreReference.get();
				if (adsMogoCore != null) {
					adsMogoCore.countClick(getRation());
				}
			}
		} else if (configCenter.getAdType() == 128){
			if (adsMogoInterstitialCoreReference != null) {
				SdkInterstitialCore adsMogoInterstitialCore = adsMogoInterstitialCoreReference.get();
				if (adsMogoInterstitialCore != null) {
					adsMogoInterstitialCore.countClick(getRation());
				}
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
	public void closeInterstitialAD() {
		// The base close runs first, and only then is the dialog dismissed.
		super.closeInterstitialAD();
		L.d("AdsMOGO SDK", "SdkItlAdapter closeInterstitialAD");
		// dialog is only set once showInterstitialAd has run, so closing earlier only performs the
		// base close.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK",
				"LmMob Finished");
		// Clearing the listener is the only cleanup here. The dialog and webView are left to
		// closeInterstitialAD and clearCache.
		adsMogoCoreListener = null;
	}

	@Override
	public void handle() {
		// Each missing piece below ends handle without reporting a result. Only a type other than
		// 128, or a refused schedule, fails explicitly.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface != null) {
			WeakReference<Activity> activityReference = configInterface
					.getActivityReference();
			if (activityReference != null) {
				Activity activity = activityReference.get();
				if (activity != null) {
					Scheduler scheduler = configInterface.getScheduler();
					if (scheduler != null) {
						configCenter = configInterface
								.getSdkConfigCenter();
						if (configCenter != null) {
							if (configCenter.getAdType() == 128) {
									// Only interstitial type 128 is requested here. The timer gets
									// 15000 on top of TIMEOUT_TIME, more than the banner's 8000,
									// and starts before queuing.
									startTimer(TIMEOUT_TIME + 15000);

									format = 8;
									// request an ad sized to the screen
									int[] widthAndHeight = SdkScreenCalc.getWidthAndHeight(activity);
									// With fewer than two values the 320 by 50 defaults are kept.
									if (widthAndHeight.length > 1) {
										width = widthAndHeight[0];
										height = widthAndHeight[1];
									}
									MobInterstitialRequestTask task = new MobInterstitialRequestTask(this, getRation());
									// true means the request could not be scheduled
									boolean refused = scheduler.schedule(task, 0,
											TimeUnit.SECONDS);
									if (refused) {
										sendInterstitialRequestResult(false);
									}
							} else {
								L.e("AdsMOGO SDK",
										"nonsupport type");
								sendInterstitialRequestResult(false);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK",
				"LmMbob API time out");
		// A timeout reports the same failure as a bad reply and passes no view on.
		sendInterstitialRequestResult(false);
	}

	@Override
	public void showInterstitialAd() {
		// This relies on configInterface having been set by handle.
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference != null) {
			Activity activity = activityReference.get();
			// If the activity is gone or finishing, no dialog is shown and no show success is
			// sent.
			if (activity != null && !activity.isFinishing()) {
				super.showInterstitialAd();
				dialog = new InterstitialDialog(activity);
				dialog.setAdapter(this);
				// The dialog gets three quarters of the requested size in integer math, so 1080 by
				// 1920 becomes 810 by 1440.
				dialog.showFullAdDialog(webView, true, width * 3/4, height * 3/4);
				// Show success is sent only after the dialog has been given the WebView.
				sendInterstitialShowSucceed();
				// the ad's impression beacons
				if (adInfo != null) {
					// A copy of the beacon list goes to a new thread on every show, so showing
					// twice fires the beacons twice.
					new UrlLoadThread(new ArrayList<String>(adInfo.getBeacon())).start();
				}
			}
		}
	}

}
