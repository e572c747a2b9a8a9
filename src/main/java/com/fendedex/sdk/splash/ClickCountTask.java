/*
 * Runnable that moves a click count off the caller's thread by calling
 * SdkSplashCore.countClickRequest with the clicked ration and context. SdkSplashCore.countClick
 * starts it once per successful ad.
 */
package com.fendedex.sdk.splash;

import android.content.Context;

import com.fendedex.sdk.model.obj.Ration;

/**
 * Executes the click count.
 */
final class ClickCountTask implements Runnable {

	private Context context;

	private SdkSplashCore core;

	private Ration ration;

	public ClickCountTask(SdkSplashCore core, Ration ration, Context context) {
		this.core = core;
		this.ration = ration;
		this.context = context;
	}

	@Override
	public final void run() {
		core.countClickRequest(this.ration, this.context);
	}
}
