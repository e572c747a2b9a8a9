/*
 * Posts message 0 to the SdkWebView's pageHandler from a separate thread, and does nothing when
 * there is no handler.
 */
package com.fendedex.sdk.webview;

///////////////////////////////////
// 功能描述：发送Message
///////////////////////////////////
final class SendMessageThread extends Thread {
	
	/**
	 * 私有SdkWebView
	 */
	private SdkWebView webView;
	
	/**
	 * 发送信息构造方法
	 * @param webView SdkWebView
	 */
	SendMessageThread(SdkWebView webView) {
		this.webView = webView;
	}
	
	/**
	 * 发送信息
	 */
	public final void run() {
		if (webView.pageHandler != null) {
			webView.pageHandler.sendEmptyMessage(0);
		}
	}

}
