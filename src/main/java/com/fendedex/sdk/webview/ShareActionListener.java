/*
 * Forwards share callbacks to the static SdkWebView.landingPageListener. Script initialisation
 * becomes OnShareJSInit, and a share tap becomes OnShare with the current activity. The SdkWebView
 * passed to the constructor is not kept, and each call is dropped when no listener is set.
 */
package com.fendedex.sdk.webview;

import android.app.Activity;

import com.fendedex.sdk.ycm.android.ads.listener.OnActionListener;

///////////////////////////////////
// 功能描述：分享监听器
///////////////////////////////////
final class ShareActionListener implements OnActionListener {
	
	/**
	 * ShareActionListener
	 */
	ShareActionListener(SdkWebView webView) {
	}
	
	/**
	 * OnJSInit 分享 javascript 初始化监听器
	 * @param activity Activity
	 */
	@Override
	public final void OnJSInit(Activity activity) {
		if (SdkWebView.landingPageListener != null) {
			SdkWebView.landingPageListener.OnShareJSInit();
		}
	}
	
	/**
	 * OnShare 共享触发监听器
	 * @param activity Activity
	 */
	@Override
	public final void OnShare(Activity activity) {
		if (SdkWebView.landingPageListener != null) {
			SdkWebView.landingPageListener.OnShare(activity);
		}
	}
}
