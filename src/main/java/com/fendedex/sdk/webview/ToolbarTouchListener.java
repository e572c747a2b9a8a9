/*
 * Drives the browser toolbar. Each button shows the pressed background on touch down and the
 * normal one on release, and the release also runs the button's action, chosen by its view id.
 * Actions apply to whichever of the SdkWebView's two views exist, the plain webView and adWebView,
 * and close hands control to closeWebView.
 */
package com.fendedex.sdk.webview;

import android.view.MotionEvent;
import android.view.View;

import com.fendedex.sdk.splash.SdkSplash;

///////////////////////////////////
// 功能描述：工具条触发事件设置
///////////////////////////////////
final class ToolbarTouchListener implements View.OnTouchListener {

	/**
	 * SdkWebView
	 */
	private SdkWebView webView;
	
    public ToolbarTouchListener(SdkWebView webView) {  
    	this.webView = webView;
    }
	
	/**
	 * 监听各操作按钮事件 touch/unTouch 时更换不同背景
	 * @param v View
	 * @param event MotionEvent
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(webView.barBackgroundPressed);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(webView.barBackground);
			// Ids 1 to 6 map to back, forward, refresh, share, close and stop; an unknown id only
			// restores the background, and nothing more happens when neither view exists.
			if (webView.webView != null || webView.adWebView != null) {
				int id = v.getId();
				if (id == 1) { // Back
	    			if (webView.webView != null) {
	    				webView.webView.goBack();
	    			}
	    			if (webView.adWebView != null) {
	    				webView.adWebView.goBack();
	    			}
				} else if (id == 2) { // Forward
					if (webView.webView != null) {
						webView.webView.goForward();
					}
					if (webView.adWebView != null) {
						webView.adWebView.goForward();
					}
				} else if (id == 4) { // Share
					webView.shareLink();
				} else if (id == 3) { // Refresh
					if (webView.webView != null) {
						webView.webView.reload();
					}
					if (webView.adWebView != null) {
						webView.adWebView.reload();
					}
				} else if (id == 6) { // Stop
					if (webView.webView != null) {
					    webView.webView.stopLoading();
						// Stop also halts the video belonging to the same view, through the
						// matching stop method on the SdkWebView.
						webView.stopWebViewVideo();
					}
					if (webView.adWebView != null) {
						webView.adWebView.stopLoading();
						webView.stopAdWebViewVideo();
					}
				} else if (id == 5) { // Close
				    // 如果有开屏监听，则调用关闭
				    if (SdkSplash.listener != null) {
				        if (webView.isSplash) {
				            SdkSplash.listener.onSplashClose();
				        }
				    }
					webView.closeWebView();
				}
			}
		}
		// Returning true consumes every touch, so the buttons' own click listeners never see these
		// events.
		return true;
	}
}
