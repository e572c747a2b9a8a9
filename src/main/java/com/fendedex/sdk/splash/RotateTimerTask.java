/*
 * TimerTask that asks SdkSplashCore to rotate to the next ration with the given type.
 * requestAdFail schedules it with type 0. Exceptions are caught and logged, so they do not end the
 * Timer's thread.
 */
package com.fendedex.sdk.splash;

import com.fendedex.sdk.util.L;

import java.util.TimerTask;

/**
 * Executes the rotation the ad platform.
 */
final class RotateTimerTask extends TimerTask {

	private SdkSplashCore core;

	private int type = 0;

	public RotateTimerTask(SdkSplashCore adsmogoCore, int type) {
		this.core = adsmogoCore;
		this.type = type;
	}

	@Override
	public final void run() {
		try {
			core.rotateRation(this.type);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "solash Core RotateTimerTask err:"+e);
		}
	}
}
