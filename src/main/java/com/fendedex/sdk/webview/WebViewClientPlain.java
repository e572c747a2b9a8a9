/*
 * Page callbacks for SdkWebView's browse mode. A finished page is reported to the view and its
 * navigation buttons are refreshed, while link loads are split by scheme.
 */
package com.fendedex.sdk.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendedex.sdk.util.L;

///////////////////////////////////
// 功能描述：浏览模式的 WebView 页面加载处理
///////////////////////////////////
final class WebViewClientPlain extends WebViewClient {

	private SdkWebView webView;

	WebViewClientPlain(SdkWebView webView) {
		this.webView = webView;
	}

	/**
	 * 页面加载完成：通知点击的 adapter，刷新工具栏
	 */
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.finishPage();
		webView.refreshNavButtons();
	}

	/**
	 * http(s) 链接在当前 webView 打开，其他协议交给系统处理
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The URL is lowercased first, so an upper-case HTTP or HTTPS scheme also stays in the
		// WebView.
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return false;
		}
		try {
			webView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "no app for " + url + ": " + e);
		}
		// Returns true even when no app accepted the intent, so the WebView never tries to load a
		// non-web scheme itself.
		return true;
	}
}
