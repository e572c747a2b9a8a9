/*
 * Ends an interstitial video when playback completes. It removes the SdkAdapter stored under the
 * SdkWebView's sendCount in VideoSendCounter, records the play length and end flag on its ration,
 * and reports end and close. It then stops the player, finishes the screen and hides the video
 * views.
 */
package com.fendedex.sdk.webview;

import android.media.MediaPlayer;
import android.view.View;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.itl.VideoSendCounter;

import java.util.HashMap;

///////////////////////////////////
// 功能描述：视频播放完成后关闭 video
///////////////////////////////////
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	private SdkWebView webView;
	
	/**
	 * 视频播放完成监听
	 * @param webView SdkWebView
	 */
	VideoCompletionListener(SdkWebView webView) {
		this.webView = webView;
	}

	/**
	 * 播放完成后上报并关闭视频
	 */
	public final void onCompletion(MediaPlayer mp) {
		VideoSendCounter.getInstance();
		HashMap<Long, SdkAdapter> countMap = VideoSendCounter.getCountMap();
		if (countMap != null && countMap.containsKey(webView.sendCount)) {
			// The entry is removed rather than read, so a later touch or completion for the same
			// sendCount finds no adapter and reports nothing twice.
			SdkAdapter adapter = countMap.remove(webView.sendCount);
			if (adapter != null) {
				// getDuration is in milliseconds and is stored as whole seconds by integer
				// division; for example, 15500 becomes "15".
				adapter.getRation().videoplaytime = "" + webView.videoView.getDuration() / 1000;
				adapter.getRation().videoend = 1;
				adapter.onInterstitialVideoEndSendResult();
				adapter.onInterstitialVideoSendCloseed();
			}
		}
		mp.stop();
		webView.finish();
		webView.videoStarted = false;
		webView.hintView.setVisibility(View.GONE);
		if (webView.videoCloseButton != null) {
			webView.videoCloseButton.setVisibility(View.GONE);
		}
		webView.videoView.setVisibility(View.GONE);
		webView.customView = null;
	}
}
