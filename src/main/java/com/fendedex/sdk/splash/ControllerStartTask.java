/*
 * Runnable that sends audience data through AudienceSender. SdkSplash schedules it only on the
 * first isReadyLoadAd in the process.
 */
package com.fendedex.sdk.splash;

import com.fendedex.sdk.controller.audience.AudienceSender;

/**
 * Starts the audience sender.
 */
final class ControllerStartTask implements Runnable {

	private SdkSplash splash;

	ControllerStartTask(SdkSplash splash) {
		this.splash = splash;
	}

	@Override
	public final void run() {
		new AudienceSender(splash).sendAudience();
	}
}
