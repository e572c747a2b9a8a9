/*
 * Receives results from the recording that WebJsBridge.startblow starts and passes each message's
 * what value, as text, to the ad page through adWebView.loadRecord; nothing is sent when there is
 * no ad page.
 */
package com.fendedex.sdk.webview;

import android.os.Handler;
import android.os.Message;

///////////////////////////////////
// 功能描述：Record Handler
///////////////////////////////////
final class RecordHandler extends Handler {
	
	private WebJsBridge jsBridge;
	
	RecordHandler(WebJsBridge jsBridge) {
		this.jsBridge = jsBridge;
	}
	
	/**
	 * 将录音结果传给页面
	 */
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (jsBridge.webView.adWebView != null) {
			jsBridge.webView.adWebView.loadRecord(String.valueOf(msg.what));
		}
	}
}
