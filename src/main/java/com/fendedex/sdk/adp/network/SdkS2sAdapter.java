package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Context;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.model.obj.S2sEntity;
import com.fendedex.sdk.splash.SdkSplashCore;
import com.fendedex.sdk.util.SdkRequestDomain;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.webview.SplashAdManager;

/**
 * Server-to-server ads of the SDK's own server (network type 2000 and s2s rations). The ad is
 * requested as XML off the main thread (S2sRequestRunnable) and parsed into an S2sEntity. The
 * splash (ad type 32) caches the ad and its image for SplashAdManager, which then shows the cached
 * ad.
 */
public class SdkS2sAdapter extends SdkAdapter {

	Context context;
	SdkConfigCenter adConfig;
	/** The ad is cached under appid + "MOGO" + mogoName; mogoName is the ration's type. */
	String mogoName;
	/** The orientation the ad is requested in: "1" portrait, "2" landscape. */
	String drValue;
	S2sEntity s2sEntity;
	/** The splash's display path; null for other ad types. */
	SplashAdManager splashShow;
	/** The banner's layout; null for the splash. */
	SdkLayout layout;

	public SdkS2sAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		SdkConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
		Activity activity = (Activity) configInterface.getActivityReference().get();
		context = activity;
		adConfig = configInterface.getSdkConfigCenter();
		mogoName = String.valueOf(getRation().type);
		drValue = SdkScreenCalc.getScreenIsHorizontal(activity) ? "2" : "1";
		if (adConfig.getAdType() == 32) {
			splashShow = new SplashAdManager(adConfig.getView(), adConfig.getCustomView(),
					adConfig.getAppid() + "MOGO", getRation().type, activity, adsMogoCoreListener,
					(SdkSplashCore) adsmogosplashCoreReference.get(), RIBAdcount);
		}
		new Thread(new S2sRequestRunnable(this)).start();
	}

	/** /s2s/326/appid/key/adtype/country on the api2 host. */
	String getRequestUrl() {
		return String.format("http://api2.%s%s/s2s/326/%s/%s/%s/%s", SdkRequestDomain.getSecondDomain(),
				SdkRequestDomain.getThirdDomain(), adConfig.getAppid(), getRation().key,
				adConfig.getAdType(), adConfig.getCountryCode());
	}

	String httpGetHtml(String url) {
		return new SdkNetWorkHelper().getContentByGetType(url);
	}

	/** Null when the reply holds no ad. */
	static S2sEntity parseS2sXml(String xml) throws Exception {
		return S2sEntity.parse(xml);
	}

	/**
	 * Runs on the image thread. The splash shows the cached ad once the image is stored; without
	 * the image it falls through to the next ration.
	 */
	void cacheSplashImage(String url, String name) {
		SplashAdManager.cacheImage(context, url, name);
		adsMogoConfigInterfaceReference.get().getHandler().post(new S2sSplashShowRunnable(this));
	}

	/** A failed request moves on to the next ration. */
	void onRequestResult(boolean received, S2sEntity entity) {
		if (!received) {
			requestNext();
		}
	}

	void requestNext() {
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.requestAdFail(null);
		}
	}

	@Override
	public void finish() {
	}

	@Override
	public Ration click() {
		return getRation();
	}
}
