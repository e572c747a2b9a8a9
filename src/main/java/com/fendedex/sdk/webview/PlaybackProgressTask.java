/*
 * Each run rewrites the hint text with the whole seconds left, and only when both views exist.
 */
package com.fendedex.sdk.webview;

///////////////////////////////////
// 功能描述：显示视频剩余秒数
///////////////////////////////////
final class PlaybackProgressTask implements Runnable {

	private SdkWebView webView;

	PlaybackProgressTask(SdkWebView webView) {
		this.webView = webView;
	}

	public final void run() {
		if (webView.videoView != null && webView.hintView != null) {
			// Integer division truncates: a 30000 ms duration at position 12500 ms gives 17. A
			// negative difference is shown as 0.
			int left = (webView.videoView.getDuration() - webView.videoView.getCurrentPosition()) / 1000;
			webView.hintView.setText(" " + Math.max(left, 0) + " 秒 ");
		}
	}
}
