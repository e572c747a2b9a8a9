/*
 * Handles the close button of an interstitial video. The adapter registered under the web view's
 * sendCount gets its play time and end flag, then the end and close callbacks. After that the page
 * is finished, the timer is cancelled, the video views are hidden and the interstitial is
 * cancelled.
 */
package com.fendedex.sdk.webview;

import android.view.View;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.itl.VideoSendCounter;

import java.util.HashMap;

final class VideoCloseListener implements android.view.View.OnClickListener {

	private SdkWebView webView;

	VideoCloseListener(SdkWebView sdkWebView) {
		webView = sdkWebView;
	}

	public final void onClick(View view) {
		VideoSendCounter.getInstance();
		HashMap countMap = VideoSendCounter.getCountMap();
		// The entry is removed, not read, so a second click with the same sendCount reaches no
		// adapter.
		if (countMap != null && countMap.containsKey(webView.sendCount)) {
			SdkAdapter adapter = (SdkAdapter) countMap
					.remove(webView.sendCount);
			if (adapter != null) {
					// Play time is stored in whole seconds. For example, 12500 ms gives "12".
					adapter.getRation().videoplaytime = String.valueOf(webView.videoView.getCurrentPosition() / 1000);
					adapter.getRation().videoend = 1;
					// The end result is sent before the close event.
					adapter.onInterstitialVideoEndSendResult();
					
					adapter.onInterstitialVideoSendCloseed();
			}
		}
		webView.finish();
		webView.cancelTimer(false);
		webView.hintView.setVisibility(View.GONE);
		if (webView.videoCloseButton != null)
			webView.videoCloseButton.setVisibility(View.GONE);
		webView.videoView.setVisibility(View.GONE);
		webView.backInterstitialCancel(null);
	}
}
