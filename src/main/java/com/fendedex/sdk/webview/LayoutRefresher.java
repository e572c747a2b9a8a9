package com.fendedex.sdk.webview;

/**
 * Runnable that reads the installed apps for the layout, on the thread that runs it.
 */
final class LayoutRefresher implements Runnable {
	private SdkLayout layout;
	LayoutRefresher(SdkLayout layout) {
		this.layout = layout;
	}
	public final void run() {
		SdkLayout.loadInstalledApps(layout);
	}
}
