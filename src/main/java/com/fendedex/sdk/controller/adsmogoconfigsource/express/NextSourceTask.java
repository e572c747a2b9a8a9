/*
 * Starts the rom source chained after the given SdkConfigRomSource; when nextSource is not set,
 * the task only logs.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource.express;

import com.fendedex.sdk.util.L;

final class NextSourceTask implements Runnable {
	private SdkConfigRomSource romSource;
	
	/**
	 * Only the third argument is kept; source and timeStamp are ignored.
	 */
	public NextSourceTask(SdkConfigRomSource source,
			String timeStamp, SdkConfigRomSource adsMogoConfigManager) {
		super();
		// The constructor keeps this unchecked, so run needs it to be non-null.
		this.romSource = adsMogoConfigManager;
	}

	/**
	 * Starts the source after the owner, if one is set.
	 */
	public final void run() {
		L.i("AdsMOGO SDK", "Runnable call service");
		if (romSource.nextSource != null)
			romSource.nextSource.start();
	}

}
