/*
 * Turns pinch zoom on adWebView on only while more than one finger is down: each event with
 * several pointers enables zoom support and the built-in zoom controls, and each single-pointer
 * event disables both.
 */
package com.fendedex.sdk.webview;

import android.view.MotionEvent;
import android.view.View;

///////////////////////////////////
// 功能描述：缩放触摸事件
///////////////////////////////////
final class ZoomTouchListener implements View.OnTouchListener {
	
	/**
	 * 私有SdkWebView
	 */
	private SdkWebView webView;
	
	/**
	 * 对View点击监听事件
	 * @param webView SdkWebView
	 */
	ZoomTouchListener(SdkWebView webView) {
		this.webView = webView;
	}
	
	/**
	 * onTouch 事件 多指触摸时开启缩放及缩放控件
	 * 单指触摸时关闭缩放及缩放控件
	 * @param v View
	 * @param event MotionEvent
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getPointerCount() > 1) {
			webView.adWebView.getSettings().setSupportZoom(true);
			webView.adWebView.getSettings().setBuiltInZoomControls(true);
		} else {
			webView.adWebView.getSettings().setSupportZoom(false);
			webView.adWebView.getSettings().setBuiltInZoomControls(false);
		}
		// Returning false lets the WebView still receive every event, so it can act on the zoom
		// setting just applied.
		return false;
	}
	
}
