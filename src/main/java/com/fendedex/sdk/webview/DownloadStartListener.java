/*
 * Handles a WebView download request by passing it to UpdateService rather than downloading in
 * place, then closes the SdkWebView screen. The service always gets the page title, the download
 * url and the install-prompt flag, and sometimes the tracking links and package name as well.
 */
package com.fendedex.sdk.webview;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.fendedex.sdk.controller.service.UpdateService;
import com.fendedex.sdk.splash.SdkSplash;

///////////////////////////////////
// 功能描述：启动下载
///////////////////////////////////
final class DownloadStartListener implements DownloadListener {
	
	/**
	 * SdkWebView
	 */
	private SdkWebView webView;
	
	/**
	 * DownloadStartListener
	 * @param webView SdkWebView
	 */
	DownloadStartListener(SdkWebView webView) {
		this.webView = webView;
	}
	
	/**
	 * 启动下载服务
	 * @param url String
	 * @param userAgent String
	 * @param contentDisposition String
	 * @param mimetype String
	 * @param contentLength long
	 */
	public final void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		Intent intent = new Intent(webView,UpdateService.class);
        intent.putExtra("mogo_title", webView.mogoTitle);
        intent.putExtra("mogo_link", url);
        intent.putExtra("promptInstall",webView.promptInstall);
        // The four extras travel together: if even one of downloadUrl, installUrl, redirectUrl or
        // packageName is non-empty, all four are added, empty ones included; if all are empty,
        // none are added.
        if (!TextUtils.isEmpty(webView.downloadUrl)|| 
        		!TextUtils.isEmpty(webView.installUrl)||
        		!TextUtils.isEmpty(webView.redirectUrl)||
        		!TextUtils.isEmpty(webView.packageName)){
        	intent.putExtra("durl", webView.downloadUrl);
        	intent.putExtra("iurl", webView.installUrl);
        	intent.putExtra("rurl", webView.redirectUrl);
        	intent.putExtra("pkg", webView.packageName);
        }
        webView.startService(intent);
        // 如果有开屏监听，则调用关闭
    	if (SdkSplash.listener != null) {
    	    // The splash listener is told to close only when this screen was opened from a splash,
    	    // so other launches leave it untouched.
    	    if (webView.isSplash) {
    	        SdkSplash.listener.onSplashClose();
    	    }
    	}
    	// The screen is finished only after the service has been started and any splash listener
    	// notified.
    	webView.finish();
	}

}
