package com.fendedex.sdk.ycm.android.ads.api;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.ycm.android.ads.base.AdEntity;
import com.fendedex.sdk.ycm.android.ads.conListener.AdBannerLaunchListener;
import com.fendedex.sdk.ycm.android.ads.controller.AdBaseController;
import com.fendedex.sdk.ycm.android.ads.util.LogUtil;

/**
 * Plain stand-in for the bundled network SDK's banner (an ad service, not rebuilt here): start()
 * asks the network's server for one banner of the ad space and shows its text; a tap opens the
 * landing page. It asks for one ad per start() and never refreshes by itself.
 */
public class AdView extends RelativeLayout implements AdBannerLaunchListener {

	private final String key;
	private AdBannerListener listener;
	private AdEntity ad;

	public AdView(Activity activity, String key, boolean test, boolean refresh) {
		super(activity);
		this.key = key;
	}

	public void setAdRefreshTime(int seconds) {
	}

	public void setAdBannerListener(AdBannerListener listener) {
		this.listener = listener;
	}

	public void start() {
		AdBaseController.request(key, "banner", this::show);
	}

	private void show(AdEntity answer) {
		if (answer == null) {
			if (listener != null) {
				listener.onFailedToReceiveAd(this);
			}
			return;
		}
		ad = answer;
		removeAllViews();
		addView(AdBaseController.textView(getContext(), ad), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickBanner(AdView.this);
				}
				SdkWebView.setBannerLaunchListener(AdView.this);
				AdBaseController.openLandingPage(getContext(), ad);
			}
		});
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	@Override
	public void bannerLandingPageParse() {
		LogUtil.addLog("banner landing page open: " + ad.link);
	}

	@Override
	public void bannerLandingPageResume() {
		LogUtil.addLog("banner landing page closed: " + ad.link);
	}
}
