package com.fendedex.sdk.webview;

/**
 * Posted runnable that redraws the ad through drawAd on the handler's thread.
 */
final class LayoutRefresher implements Runnable {
	private SdkLayout layout;
	LayoutRefresher(SdkLayout layout) {
		this.layout = layout;
	}
	public final void run() {
		layout.drawAd();
	}
}
