/*
 * Runnable that makes the layout's SdkCore on first use, from the layout and its listener, then
 * starts rotation with true.
 */
package com.fendedex.sdk.webview;

import com.fendedex.sdk.controller.SdkCore;

public final class RotateStarter implements Runnable {
	private SdkLayout layout;

	public RotateStarter(SdkLayout sdkLayout) {
		layout = sdkLayout;
	}

	public final void run() {
		if (layout.core == null) {
			layout.core = new SdkCore(layout, layout.listener);
		}
		layout.core.startRotate(true);
	}

}
