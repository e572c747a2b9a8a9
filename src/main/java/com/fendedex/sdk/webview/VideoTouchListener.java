/*
 * Reports taps on a playing interstitial video to the SdkAdapter stored under the SdkWebView's
 * sendCount in VideoSendCounter. It sets videoClicked when the adapter accepts the click, and
 * ignores touches while the video is not playing.
 */
package com.fendedex.sdk.webview;

import android.view.MotionEvent;
import android.view.View;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.itl.VideoSendCounter;

import java.util.HashMap;

///////////////////////////////////
// 功能描述：Video点击事件
///////////////////////////////////
final class VideoTouchListener implements View.OnTouchListener {
	
	private SdkWebView webView;

	/**
	 * VideoTouchListener
	 * @param webView SdkWebView
	 */
	VideoTouchListener(SdkWebView webView) {
		this.webView = webView;
	}
	
	/**
	 * 点击事件
	 * @param v View
	 * @param event MotionEvent
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		if (webView.videoView.isPlaying()) {
			VideoSendCounter.getInstance();
			HashMap<Long, SdkAdapter> countMap = VideoSendCounter.getCountMap();
			if (countMap != null && countMap.containsKey(webView.sendCount)) {
				SdkAdapter adapter = countMap.get(webView.sendCount);
				if (adapter != null && adapter.onInterstitialVideoSendClick()) {
					webView.videoClicked = true;
				}
			}
		}
		// Returning false leaves the event unconsumed, so the video view's own touch handling
		// still runs.
		return false;
	}
	
}
