/*
 * Reports that an interstitial video was shown. After a one-second pause it looks up the
 * SdkAdapter stored in VideoSendCounter's map under the SdkWebView's sendCount and reports success
 * to it. VideoPreparedListener starts it on a fresh thread once playback begins.
 */
package com.fendedex.sdk.webview;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.itl.VideoSendCounter;

import java.util.HashMap;

///////////////////////////////////
// 功能描述：Video上报广告显示
///////////////////////////////////
final class InterstitialResultTask implements Runnable {
	
	/**
	 * 视频准备完成监听
	 */
	private VideoPreparedListener listener;
	
	/**
	 * InterstitialResultTask
	 * @param listener VideoPreparedListener
	 */
	InterstitialResultTask(VideoPreparedListener listener) {
		this.listener = listener;
	}
	
	public final void run() {
		// 延迟一秒后上报
		try {
			// The sleep blocks only this worker thread; if it is interrupted, the report still
			// goes out, just earlier.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		VideoSendCounter.getInstance();
		HashMap<Long, SdkAdapter> countMap = VideoSendCounter.getCountMap();
		// The entry is read, not removed, so VideoCompletionListener can still find the same
		// adapter later.
		if (countMap != null && countMap.containsKey(listener.webView.sendCount)) {
			SdkAdapter adapter = countMap.get(listener.webView.sendCount);
			if (adapter != null) {
				adapter.onInterstitialVideoSendResult(true);
			}
		}
	}

}
