/*
 * Timer task that sets SdkUtil.splashInTime to false and cancels the ROM source's timer, ending
 * that timer's thread.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource.express;

import com.fendedex.sdk.util.SdkUtil;

import java.util.TimerTask;

final class RomTimeoutTask extends TimerTask {

	private SdkConfigRomSource romSource;
	
		RomTimeoutTask(SdkConfigRomSource romSource) {
		super();
		this.romSource = romSource;
	}

		public final void run() {
			SdkUtil.splashInTime = false;
			romSource.timer.cancel();
		}

}
