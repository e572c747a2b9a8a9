/*
 * When run, builds an AudienceSender for the stored layout and calls sendAudience on whichever
 * thread runs the task.
 */
package com.fendedex.sdk.webview;

import com.fendedex.sdk.controller.audience.AudienceSender;

final class AudienceSendTask implements Runnable {
	private SdkLayout layout;

	/**
	 * Only the second layout is stored and handed to the audience sender.
	 */
	public AudienceSendTask(SdkLayout sdkLayout, SdkLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		new AudienceSender(layout).sendAudience();
	}

}
