/*
 * Timer task that cancels the layout's timer, then posts a ViewRemover so the container is hidden
 * and removed on the handler's thread.
 */
package com.fendedex.sdk.webview;

import android.view.ViewGroup;

import java.util.TimerTask;

final class LayoutHideTask extends TimerTask {
	private ViewGroup container;
	private SdkLayout layout;
	LayoutHideTask(SdkLayout layout, ViewGroup container) {
		this.layout = layout;
		this.container = container;
	}

	public final void run() {
		layout.cancelTimer();
		layout.handler.post(new ViewRemover(layout, container));
	}
}
