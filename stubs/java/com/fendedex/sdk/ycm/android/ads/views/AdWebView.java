package com.fendedex.sdk.ycm.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.fendedex.sdk.ycm.android.ads.base.AdEntity;
import com.fendedex.sdk.ycm.android.ads.listener.AdWebOldSdkListener;
import com.fendedex.sdk.ycm.android.ads.listener.OnActionListener;

/**
 * Plain stand-in for the bundled network SDK's ad web view (an ad service, not rebuilt here): a
 * WebView that answers share requests through its action listener. The network's page script API
 * (JavaScript calls, ad data, sensors, SDK info, microphone level) is not rebuilt: those calls pass
 * nothing on.
 */
public class AdWebView extends WebView {

	private OnActionListener actionListener;

	public AdWebView(Context context) {
		super(context);
	}

	public void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
	}

	public void setOnActionListener(OnActionListener listener) {
		actionListener = listener;
	}

	public void setmData(AdEntity entity) {
	}

	public void setLoaded(boolean loaded) {
	}

	public void onShareInit() {
		if (actionListener != null) {
			actionListener.OnJSInit((Activity) getContext());
		}
	}

	public void onShareClicked() {
		if (actionListener != null) {
			actionListener.OnShare((Activity) getContext());
		}
	}

	public void openSensor() {
	}

	public void closeSensor() {
	}

	public void loadSupportSensor() {
	}

	public void loadSdkInfo() {
	}

	public void loadRecord(String level) {
	}
}
