package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.PublicCustomAd;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.splash.SdkSplashCore;
import com.fendedex.sdk.util.SdkRequestDomain;
import com.fendedex.sdk.webview.SplashAdManager;

/**
 * The custom ads of the SDK's own server (network types 9, 27, 45, 48, 54), for the banner and the
 * splash. The splash (ad type 32) fetches the ad's JSON off the main thread, caches the ad and its
 * image for SplashAdManager, which then shows the cached ad.
 */
public class PublicCustomAdapter extends PublicCustomSuperAdapter {

	/** The splash's display path; null for other ad types. */
	SplashAdManager splashShow;

	public PublicCustomAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		final SdkConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
		SdkConfigCenter center = configInterface.getSdkConfigCenter();
		if (center.getAdType() == 32) {
			splashShow = new SplashAdManager(center.getView(), center.getCustomView(),
					center.getAppid() + "MOGO", getRation().type,
					(Activity) configInterface.getActivityReference().get(), adsMogoCoreListener,
					(SdkSplashCore) adsmogosplashCoreReference.get(), RIBAdcount);
			new Thread() {
				@Override
				public void run() {
					cacheSplash(configInterface);
				}
			}.start();
		}
	}

	/**
	 * Fetches the ad (/custom/326/appid/nid/adtype/country on the cfg host) and caches it and its
	 * image under appid + "MOGO" + type, the name SplashAdManager reads; then the cached ad is
	 * shown. No ad is reported as a cache failure.
	 */
	private void cacheSplash(SdkConfigInterface configInterface) {
		SdkConfigCenter center = configInterface.getSdkConfigCenter();
		String json = new SdkNetWorkHelper().getContentByGetType(String.format(
				"http://cfg.%s%s/custom/326/%s/%s/%s/%s", SdkRequestDomain.getSecondDomain(),
				SdkRequestDomain.getThirdDomain(), center.getAppid(), getRation().nid,
				center.getAdType(), center.getCountryCode()));
		PublicCustomAd ad = TextUtils.isEmpty(json) ? null : parseCustomAd(json);
		if (ad == null) {
			splashShow.onCacheFailure();
			return;
		}
		Context context = (Context) configInterface.getActivityReference().get();
		String name = center.getAppid() + "MOGO" + getRation().type;
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("cid", ad.cid)
				.putInt("type", getRation().type).putString("link", ad.link)
				.putInt("linkType", ad.linkType).putString("appName", ad.appName)
				.putString("adt", ad.adt).putString("ade", ad.ade).putString("dr", ad.dR)
				.putString("iurl", ad.impUrlStrings).putString("curl", ad.clickUrlStrings).commit();
		SplashAdManager.cacheImage(context, ad.imageLink, name);
		configInterface.getHandler().post(new Runnable() {
			@Override
			public void run() {
				splashShow.show();
			}
		});
	}
}
