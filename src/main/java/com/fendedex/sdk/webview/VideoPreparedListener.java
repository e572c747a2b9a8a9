/*
 * Starts playback once the MediaPlayer is prepared, but only when the SdkWebView's closeOnExit
 * flag is set. It then starts InterstitialResultTask on a new thread to report the impression and
 * marks the video as not paused.
 */
package com.fendedex.sdk.webview;

import android.media.MediaPlayer;

///////////////////////////////////
// 功能描述：视频准备完成后开始播放
///////////////////////////////////
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	/**
	 * webView
	 */
	final SdkWebView webView;
	
	/**
	 * VideoPreparedListener
	 * @param webView SdkWebView
	 */
	VideoPreparedListener(SdkWebView webView) {
		this.webView = webView;
	}
	
	/**
	 * onPrepared
	 * @param player MediaPlayer
	 */
	public final void onPrepared(MediaPlayer player) {
		if (webView.closeOnExit) {
			webView.startVideo();
			new Thread(new InterstitialResultTask(this)).start();
			webView.videoPaused = false;
		}
	}

}
