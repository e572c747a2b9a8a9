package com.fendedex.sdk.webview;

import com.fendedex.sdk.controller.audience.AudienceSender;

final class CoreLaunchTask implements Runnable {
	private SdkLayout layout;

	/**
	 * Only the second layout is stored and handed to the audience sender.
	 */
	public CoreLaunchTask(SdkLayout sdkLayout, SdkLayout layout2) {
		layout = layout2;
	}

	@Override
	public final void run() {
		new AudienceSender(layout).sendAudience();
	}

}
