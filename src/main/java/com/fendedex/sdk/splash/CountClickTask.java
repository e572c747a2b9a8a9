/*
 * Runnable started by SdkSplashCore.countClickRequest. It passes a clone of the shared AdsCount,
 * filled with appid, nid, type and action tag, to SplashAdCounter.countClick.
 */
package com.fendedex.sdk.splash;

import android.content.Context;

/**
 * Executes the ad click count.
 */
final class CountClickTask implements Runnable {

	private Context context;

	private SdkSplashCore core;

	CountClickTask(SdkSplashCore core, Context context) {
		this.core = core;
		this.context = context;
	}

	@Override
	public final void run() {
		new SplashAdCounter().countClick(core.adsCount.clone(), context);
	}
}
