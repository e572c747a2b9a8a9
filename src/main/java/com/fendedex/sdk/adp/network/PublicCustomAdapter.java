/*
 * handle chooses the path from the config center's ad type. The splash builds a SplashAdManager
 * and fills its cache on a worker thread. The banner starts the request timer and loads on a
 * worker thread. Both fetch with fetchAd and return to the UI through the config's handler. The
 * banner reports through notifyResult, which stops the timer and then clears the listener, so a
 * late load and a timeout can't both report.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.PublicCustomAd;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.util.SdkUtilTool;
import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.webview.SplashAdManager;

import java.net.URL;

/**
 * The custom ads of the SDK's own server (network types 9, 27, 45, 48, 54), for the banner and the
 * splash. The ad's JSON is fetched off the main thread. The splash (ad type 32) caches the ad and
 * its image for SplashAdManager, which then shows the cached ad; the banner shows the ad's image,
 * which opens the ad's link when tapped.
 */
public class PublicCustomAdapter extends PublicCustomSuperAdapter {

	/** The splash's display path; null for other ad types. */
	SplashAdManager splashShow;

	public PublicCustomAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		// handle expects the config to still be reachable through its reference.
		final SdkConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
		SdkConfigCenter center = configInterface.getSdkConfigCenter();
		if (center.getAdType() == 32) {
			// Built on the calling thread before the worker starts, so cacheSplash always finds
			// splashShow set.
			splashShow = new SplashAdManager(center.getView(), center.getCustomView(),
					center.getAppid() + "MOGO", getRation().type,
					configInterface.getActivityReference().get(), adsMogoCoreListener,
					adsmogosplashCoreReference.get(), RIBAdcount);
			new Thread() {
				@Override
				public void run() {
					cacheSplash(configInterface);
				}
			}.start();
		} else {
			// The timer starts before the fetch, so a fetch that takes too long ends in
			// requestTimeOut.
			startTimer();
			new Thread() {
				@Override
				public void run() {
					loadBanner(configInterface);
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
		PublicCustomAd ad = fetchAd(center);
		// With no ad, nothing is written and show is never posted.
		if (ad == null) {
			splashShow.onCacheFailure();
			return;
		}
		// The activity serves as the Context for the preferences and the image cache.
		Context context = configInterface.getActivityReference().get();
		String name = center.getAppid() + "MOGO" + getRation().type;
		// commit writes synchronously, so every entry is stored before the image is cached and
		// show is posted.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("cid", ad.cid)
				.putInt("type", getRation().type).putString("link", ad.link)
				.putInt("linkType", ad.linkType).putString("appName", ad.appName)
				.putString("adt", ad.adt).putString("ade", ad.ade).putString("dr", ad.dR)
				.putString("iurl", ad.impUrlStrings).putString("curl", ad.clickUrlStrings).commit();
		SplashAdManager.cacheImage(context, ad.imageLink, name);
		// show runs on the handler's thread only after the preferences and the image are written
		// on this one.
		configInterface.getHandler().post(new Runnable() {
			@Override
			public void run() {
				splashShow.show();
			}
		});
	}

	/** Fetches the ad and its image, then shows it on the layout's thread. */
	private void loadBanner(SdkConfigInterface configInterface) {
		final PublicCustomAd ad = fetchAd(configInterface.getSdkConfigCenter());
		Bitmap image = null;
		try {
			// Any failure opening or decoding the image leaves it null, and showBanner then
			// reports no ad.
			image = ad == null ? null : BitmapFactory.decodeStream(new URL(ad.imageLink).openStream());
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "custom banner image err:" + e);
		}
		// Copied into a final local so the posted Runnable can capture it.
		final Bitmap bitmap = image;
		configInterface.getHandler().post(new Runnable() {
			@Override
			public void run() {
				showBanner(ad, bitmap);
			}
		});
	}

	/** The ad's image in the banner's density; a tap opens the ad's link. */
	private void showBanner(final PublicCustomAd ad, Bitmap image) {
		// The activity may have been released during the load; that is reported as no ad too.
		final Activity activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		if (ad == null || image == null || activity == null) {
			notifyResult(null);
			return;
		}
		double density = SdkScreenCalc.getDensity(activity);
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openLink(activity, ad);
			}
		});
		RelativeLayout view = new RelativeLayout(activity);
		// The bitmap's own size, converted with the screen density, sizes the view, and FIT_XY
		// stretches the bitmap to fill it.
		view.addView(imageView, new RelativeLayout.LayoutParams(SdkScreenCalc.convertToScreenPixels(image.getWidth(), density),
				SdkScreenCalc.convertToScreenPixels(image.getHeight(), density)));
		notifyResult(view);
	}

	/** linkType 2 downloads the app, any other link opens in the in-app browser. */
	private static void openLink(Activity activity, PublicCustomAd ad) {
		if (ad.linkType == 2) {
			SdkUtilTool.startDownloadService(ad.promptInstall, ad.link, ad.appName, activity, ad.cpapkg, ad.cpaiurl,
					ad.cparurl, ad.cpadurl);
		} else {
			Intent intent = new Intent(activity, SdkWebView.class);
			intent.putExtra("link", ad.link);
			// Any link other than type 2 opens in SdkWebView, with an empty sendClickSingleton
			// extra.
			intent.putExtra("sendClickSingleton", "");
			activity.startActivity(intent);
		}
	}

	/** The banner's answer, once: its view, or null for no ad. */
	private void notifyResult(RelativeLayout view) {
		// The timer is stopped on both outcomes, so a report from the load is never followed by
		// requestTimeOut.
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			if (view == null) {
				adsMogoCoreListener.requestAdFail(null);
			} else {
				adsMogoCoreListener.requestAdSuccess(view, getRation().type);
			}
			// Cleared after the first report, so whichever comes second of the load and the
			// timeout finds no listener and is ignored.
			adsMogoCoreListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "custom banner time out");
		notifyResult(null);
	}

	/** Called back by the banner's core for a tap on the ad. */
	@Override
	public Ration click() {
		return getRation();
	}
}
