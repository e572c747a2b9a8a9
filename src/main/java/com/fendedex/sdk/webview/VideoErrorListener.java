/*
 * Handles MediaPlayer errors for an interstitial video. It logs the error codes and reports a
 * failed result to the adapter registered under sendCount. Then it cancels the timer, hides
 * whichever video views exist, finishes the page and starts DeleteVideoThread.
 */
package com.fendedex.sdk.webview;

import android.media.MediaPlayer;
import android.view.View;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.itl.VideoSendCounter;
import com.fendedex.sdk.util.L;

import java.util.HashMap;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final SdkWebView webView;

	VideoErrorListener(SdkWebView sdkWebview) {
		webView = sdkWebview;
	}

	public final boolean onError(MediaPlayer mp, int what, int extra) {
		L.e("AdsMOGO SDK", what + "   " + extra);
		L.e("AdsMOGO SDK", "Can not play video");
		VideoSendCounter.getInstance();
		HashMap countMap = VideoSendCounter.getCountMap();
		if (countMap != null && countMap.containsKey(webView.sendCount)) {
			// get, not remove, so the entry for this sendCount stays in the map.
			SdkAdapter adapter = (SdkAdapter) countMap
					.get(webView.sendCount);
			if (adapter != null)
				adapter.onInterstitialVideoSendResult(false);
		}
		webView.cancelTimer(false);
		if (webView.hintView != null)
			webView.hintView.setVisibility(View.GONE);
		if (webView.videoCloseButton != null)
			webView.videoCloseButton.setVisibility(View.GONE);
		// The interstitial is cancelled only when a video view exists.
		if (webView.videoView != null) {
			webView.videoView.setVisibility(View.GONE);
			webView.backInterstitialCancel(null);
		}

		webView.finish();

		new DeleteVideoThread(this).start();

		// Returning true marks the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}
}
