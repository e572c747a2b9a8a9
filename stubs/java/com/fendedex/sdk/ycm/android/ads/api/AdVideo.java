package com.fendedex.sdk.ycm.android.ads.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.ycm.android.ads.base.AdEntity;
import com.fendedex.sdk.ycm.android.ads.conListener.AdVideoLaunchListener;
import com.fendedex.sdk.ycm.android.ads.controller.AdBaseController;
import com.fendedex.sdk.ycm.android.ads.util.LogUtil;

/**
 * Plain stand-in for the bundled network SDK's video ad (an ad service, not rebuilt here): start()
 * asks the network's server for one ad, showVideo() plays it full screen for the ad's time (the
 * stand-in shows the ad's text on black, it decodes no video), then it finishes. A tap opens the
 * landing page.
 */
public class AdVideo implements AdVideoLaunchListener {

	private final Activity activity;
	private final String key;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable end = this::finish;
	private AdVideoListener listener;
	private AdEntity ad;
	private Dialog dialog;

	public AdVideo(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	public void setAdVideoListener(AdVideoListener listener) {
		this.listener = listener;
	}

	public void start() {
		AdBaseController.request(key, "video", answer -> {
			ad = answer;
			if (listener != null) {
				if (ad == null) {
					listener.onFailedToReceiveVideoAd();
				} else {
					listener.onReceiveVideoAd();
				}
			}
		});
	}

	public void showVideo() {
		if (ad == null || dialog != null) {
			return;
		}
		TextView screen = AdBaseController.textView(activity, ad);
		screen.setBackgroundColor(Color.BLACK);
		screen.setText("\u25B6 " + ad.text);
		screen.setOnClickListener(v -> {
			if (listener != null) {
				listener.onClickVideo();
			}
			SdkWebView.setVideoLaunchListener(this);
			AdBaseController.openLandingPage(activity, ad);
		});
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(screen);
		dialog.setCancelable(false);
		dialog.show();
		if (listener != null) {
			listener.onPlayVideoAd();
		}
		handler.postDelayed(end, ad.time * 1000L);
	}

	private void finish() {
		stop();
		if (listener != null) {
			listener.onFinishVideo();
		}
	}

	/** Takes the video off the screen, with no callback. */
	public void stop() {
		handler.removeCallbacks(end);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void videoLandingPageParse() {
		LogUtil.addLog("video landing page open: " + ad.link);
	}

	@Override
	public void videoLandingPageResume() {
		LogUtil.addLog("video landing page closed: " + ad.link);
	}
}
