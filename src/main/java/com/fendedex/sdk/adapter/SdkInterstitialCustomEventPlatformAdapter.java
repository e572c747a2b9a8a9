/*
 * Base class for interstitial custom-event adapters that hand the actual ad work to subclasses.
 * handle starts the full timer and then calls startRequestInterstitialAd. The subclass reports
 * back through the notify methods, which pass results, clicks, shows and closes to the send
 * methods inherited from SdkAdapter. After a show succeeds, a 90 second close timer is armed, so a
 * close is reported even if the subclass never calls notifyAdsmogoAdCloseed.
 */
package com.fendedex.sdk.adapter;

import android.app.Activity;

import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

public abstract class SdkInterstitialCustomEventPlatformAdapter extends SdkAdapter {

	/**
	 * Holds at most one pending CloseTimeoutTask, and is null while no close timer is armed.
	 */
	private Timer closeTimer = null;
	
	public SdkInterstitialCustomEventPlatformAdapter(SdkConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform start,name:" + ration.name);
	}
	
	/**
	 * 获取额外参数串
	 */
	private String readKeyValue(String key) {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform getAPPID");
		String appID = "";
		try {
			// The ration key is read as a JSON object. For example, {"APPID-1":"abc"} gives "abc"
			// for getAPPID_1 and "" for getAPPID_2, because a missing key or a key string that is
			// not JSON throws and leaves the empty default.
			JSONObject jsonObject = new JSONObject(getRation().key);
			appID = jsonObject.getString(key);
		} catch (Exception e) {
			L.e("Lumen SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
		}
		return appID;
	}
	
	final void shutdownCloseTimer() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform shoutdownColseedTimer");
		// Calling this twice does nothing extra because the field is nulled. It also runs on the
		// timer thread from CloseTimeoutTask, and java.util.Timer allows a running task to cancel
		// its own timer.
		if (null != closeTimer) {
			closeTimer.cancel();
			closeTimer = null;
		}
	}
	

	@Override
	public void clearCache() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform onFinishClearCache");
		super.clearCache();
		// The subclass hook runs only after the base cache has been cleared.
		onFinishClearCache();
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {

	}
	
	public String getAPPID_1() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform getAPPID_1");
		return readKeyValue("APPID-1");
	}
	
	public String getAPPID_2() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform getAPPID_2");
		return readKeyValue("APPID-2");
	}

	protected String getAdsPlatformName() {
		String name = "";
		if (getRation() != null) {
			name = getRation().name;
		}
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform getAdsPlatformName:" + name);
		return name;
	}

	protected Activity getCurrActivity() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform getSdkActivity");
		SdkConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
		// Returns null when the config interface, its activity reference or the activity itself
		// has been collected, so subclasses must check for null.
		if (configInterface == null) {
			return null;
		}
		WeakReference<Activity> weakReference = configInterface.getActivityReference();
		if (weakReference == null) {
			return null;
		}
		Activity activity = weakReference.get();
		if (activity == null) {
			return null;
		}
		return activity;
	}

	@Override
	public void handle() {
		startFullTimer();
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform startRequestInterstitialAd");
		startRequestInterstitialAd();
	}

	/**
	 * 通知广告触发点击计数
	 */
	protected void notifyAdsmogoAdClicked() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform notifyAdsmogoAdClicked");
		sendInterstitialClickCount();
	}

	/**
	 * 通知广告已关闭
	 */
	protected void notifyAdsmogoAdCloseed() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform notifyAdsmogoAdCloseed");
		shutdownCloseTimer();
		sendInterstitialCloseed(false);
	}

	/**
	 * 通知广告请求失败
	 */
	protected void notifyAdsmogoAdRequestAdFail() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdFail");
		sendInterstitialRequestResult(false);
	}

	/**
	 * 通知广告请求成功
	 */
	protected void notifyAdsmogoAdRequestAdSuccess() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
		sendInterstitialRequestResult(true);
	}

	/**
	 * 通知广告全屏被展现成功
	 */
	protected void notifyAdsmogoAdShowSuccess() {
		sendInterstitialShowSucceed();
		
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform startColseedTimer");
		// Any timer from an earlier show is cancelled first, so one adapter never runs two close
		// timers. A new one is then armed for 90000 ms.
		shutdownCloseTimer();
		closeTimer = new Timer();
		closeTimer.schedule(new CloseTimeoutTask(this), 90L * 1000L);
	}

	public abstract void startRequestInterstitialAd();

	public abstract void startShowInterstitialAd();

	public abstract void onFinishClearCache();

	@Override
	public void requestTimeOut() {
		// After the base timeout handling, the failure is also reported as an interstitial request
		// result of false.
		super.requestTimeOut();
		L.e("Lumen SDK", "ad : " + getAdsPlatformName() + " time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void showInterstitialAd() {
		L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform startShowInterstitialAd");
		super.showInterstitialAd();
		startShowInterstitialAd();
	}
}
