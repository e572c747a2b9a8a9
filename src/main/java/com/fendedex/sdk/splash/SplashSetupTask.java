/*
 * Runs on the splash's scheduler and fills a new SdkConfigCenter with size, appid, views, mode, ad
 * type, country code and png size. It then schedules ConfigLoadTask to fetch the configuration.
 * Because the config center is assigned into SdkSplash here, getSdkConfigCenter returns null until
 * this task has run.
 */
package com.fendedex.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.fendedex.sdk.controller.CountryCodeHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.util.SdkSplashMode;

import java.util.concurrent.TimeUnit;

final class SplashSetupTask implements Runnable {

	private Activity activity;

	private String appId;
	private ViewGroup container;

	private ViewGroup customContainer;
	private int height;
	private SdkSplashMode mode;

	private SdkSplash splash;
	private int width;

	public SplashSetupTask(SdkSplash splash,SdkSplash owner,Activity activity,String appId,ViewGroup container,ViewGroup customContainer, int width,int height,SdkSplashMode mode)
	{
		this.splash = splash;
		this.activity = activity;
		this.appId = appId;
		this.container = container;
		this.customContainer = customContainer;
		this.width = width;
		this.height = height;
		this.mode = mode;
	}

	@Override
	public final void run()
	{
		// Each run replaces any earlier config center. SdkSplashCore's constructor and its
		// counting methods read it through the splash.
		splash.configCenter = new SdkConfigCenter();
		splash.configCenter.setWidth(width);
		splash.configCenter.setHeight(height);
		splash.configCenter.setAppid(appId);
		splash.configCenter.setView(container);

		splash.configCenter.setCustomView(customContainer);
		splash.configCenter.setExpressMode(true);

		// FULLSCREEN, TOP and BOTTOM map to 1, 2 and 3; a null mode leaves the value unset.
		if (mode != null) {
			if (mode.equals(SdkSplashMode.FULLSCREEN))
				splash.configCenter.setAdps(1);
			else if (mode.equals(SdkSplashMode.TOP))
				splash.configCenter.setAdps(2);
			else if (mode.equals(SdkSplashMode.BOTTOM))
				splash.configCenter.setAdps(3);
		}
		splash.configCenter.setAdType(32);

		splash.configCenter.setCountryCode(CountryCodeHelper
				.getCountryCode(activity));
		splash.configCenter
				.setPngSize(SdkScreenCalc.getPngSize(activity));

		L.d_developer("AdsMOGO SDK", "getInfo start");
		// The load is scheduled last, so it starts only after every field above is set.
		splash.scheduler.schedule(new ConfigLoadTask(splash), 0, TimeUnit.SECONDS);
	}
}
