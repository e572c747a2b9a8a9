/*
 * Thread that runs the layout core's loadLayout on the given container; start() it so the work
 * stays off the caller's thread.
 */
package com.fendedex.sdk.webview;

import android.view.ViewGroup;

final class LayoutLoadThread extends Thread {
	private SdkLayout layout;
	private ViewGroup container;
	LayoutLoadThread(SdkLayout layout, ViewGroup container) {
		this.layout = layout;
		this.container = container;
	}
	public final void run() {
		layout.core.loadLayout(container);
	}
}
