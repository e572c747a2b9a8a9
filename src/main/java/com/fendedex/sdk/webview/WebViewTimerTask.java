/*
 * Timer task that calls finishPage on the web view when it fires.
 */
package com.fendedex.sdk.webview;

import java.util.TimerTask;

final class WebViewTimerTask extends TimerTask {
	private SdkWebView webView;

	WebViewTimerTask(SdkWebView sdkWebView) {
		webView = sdkWebView;
	}

	public final void run() {
		webView.finishPage();
	}
}
