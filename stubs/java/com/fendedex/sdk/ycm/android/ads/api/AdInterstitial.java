package com.fendedex.sdk.ycm.android.ads.api;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fendedex.sdk.ycm.android.ads.base.AdEntity;
import com.fendedex.sdk.ycm.android.ads.controller.AdBaseController;

/**
 * Plain stand-in for the bundled network SDK's interstitial (an ad service, not rebuilt here):
 * start() asks the network's server for one ad, showItst() shows it full screen with a close
 * button; a tap on the ad opens its landing page.
 */
public class AdInterstitial {

	private final Activity activity;
	private final String key;
	private AdInterstitialListener listener;
	private AdEntity ad;
	private Dialog dialog;

	public AdInterstitial(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	public void setAdInterstitialListener(AdInterstitialListener listener) {
		this.listener = listener;
	}

	public void start() {
		AdBaseController.request(key, "itst", answer -> {
			ad = answer;
			if (listener != null) {
				if (ad == null) {
					listener.onFailedToReceiveItstAd();
				} else {
					listener.onReceivedItstAd();
				}
			}
		});
	}

	public void showItst() {
		if (ad == null || dialog != null) {
			return;
		}
		FrameLayout content = new FrameLayout(activity);
		View text = AdBaseController.textView(activity, ad);
		text.setOnClickListener(v -> {
			if (listener != null) {
				listener.onClickItst();
			}
			AdBaseController.openLandingPage(activity, ad);
		});
		content.addView(text);
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(v -> {
			stop();
			if (listener != null) {
				listener.onCloseItst();
			}
		});
		content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(content);
		dialog.setCancelable(false);
		dialog.show();
		if (listener != null) {
			listener.onDisplayItst();
		}
	}

	/** Takes the ad off the screen, with no callback. */
	public void stop() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
