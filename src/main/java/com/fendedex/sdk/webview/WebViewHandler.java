/*
 * Runs web view work from messages. Code 0 adds the bottom bar, 1 loads sensor support and 2 loads
 * SDK info. Codes 1 and 2 do nothing while adWebView is null, and other codes are ignored.
 */
package com.fendedex.sdk.webview;

import android.os.Handler;
import android.os.Message;

final class WebViewHandler extends Handler {

	private SdkWebView webView;

	WebViewHandler(SdkWebView sdkWebView) {
		webView = sdkWebView;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			webView.addBottomBar();
		} else if (message.what == 1) {
			if (webView.adWebView != null)
				webView.adWebView.loadSupportSensor();
		} else if (message.what == 2 && webView.adWebView != null) {
			webView.adWebView.loadSdkInfo();
		}
	}
}
