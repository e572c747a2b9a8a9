package com.fendedex.sdk.splash;

import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;

/**
 * Executes the code to retrieve ad configurations.
 */
final class ConfigLoadTask implements Runnable {

	private SdkSplash splash;

	ConfigLoadTask(SdkSplash splash) {
		this.splash = splash;
	}

	@Override
	public final void run() {
		// Queued by SplashSetupTask once the config center has been filled.
		new ConfigSource(splash).start();
	}
}
