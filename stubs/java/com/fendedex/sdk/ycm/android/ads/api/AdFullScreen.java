package com.fendedex.sdk.ycm.android.ads.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.ycm.android.ads.base.AdEntity;
import com.fendedex.sdk.ycm.android.ads.conListener.AdFsLaunchListener;
import com.fendedex.sdk.ycm.android.ads.controller.AdBaseController;

/**
 * Plain stand-in for the bundled network SDK's full-screen (splash) ad (an ad service, not rebuilt
 * here): start() asks the network's server for one ad, showFs() lays it over the activity for the
 * ad's display time, then it finishes. A tap opens the landing page; the ad finishes when the
 * landing page closes.
 */
public class AdFullScreen implements AdFsLaunchListener {

	private final Activity activity;
	private final String key;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable end = this::finish;
	private AdFsListener listener;
	private AdEntity ad;
	private View view;

	public AdFullScreen(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	public void setAdFsListener(AdFsListener listener) {
		this.listener = listener;
	}

	public void start() {
		AdBaseController.request(key, "fs", answer -> {
			ad = answer;
			if (listener != null) {
				if (ad == null) {
					listener.onFailedToReceiveFullScreenAd();
				} else {
					listener.onReceiveFullScreenAd();
				}
			}
		});
	}

	public void showFs() {
		if (ad == null || view != null) {
			return;
		}
		view = AdBaseController.textView(activity, ad);
		view.setOnClickListener(v -> {
			handler.removeCallbacks(end);
			if (listener != null) {
				listener.onClickFullScreenAd();
			}
			SdkWebView.setFsLaunchListener(this);
			AdBaseController.openLandingPage(activity, ad);
		});
		activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (listener != null) {
			listener.onDisplayFullScreenAd();
		}
		handler.postDelayed(end, ad.time * 1000L);
	}

	private void finish() {
		stop();
		if (listener != null) {
			listener.onFinishFullScreenAd();
		}
	}

	/** Takes the ad off the screen, with no callback. */
	public void stop() {
		handler.removeCallbacks(end);
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
			view = null;
		}
	}

	@Override
	public void fsLandingPageParse() {
		if (listener != null) {
			listener.onStartFullScreenLandPage();
		}
	}

	@Override
	public void fsLandingPageResume() {
		if (listener != null) {
			listener.onEndFullScreenLandpage();
		}
		finish();
	}
}
