/*
 * Runnable started by SdkSplashCore.countExmet. It passes a clone of the shared AdsCount, already
 * holding appid, nid and type, to SplashAdCounter.countExposure.
 */
package com.fendedex.sdk.splash;

import android.content.Context;

/**
 * Executes the ad exposure count.
 */
final class CountExmetTask implements Runnable {

	private Context context;

	private SdkSplashCore core;

	CountExmetTask(SdkSplashCore core, Context context) {
		this.core = core;
		this.context = context;
	}

	@Override
	public final void run() {
		new SplashAdCounter().countExposure(core.adsCount.clone(), context);
	}
}
