package com.fendedex.sdk.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Web进度监听对象
 *
 */
final class ProgressChromeClient extends WebChromeClient
{
	/**
	 * 主页面对象
	 */
	private SdkWebView webView;
	
	/**
	 * 构造方法
	 * 
	 * @param webView 主页面对象
	 */
	ProgressChromeClient(SdkWebView webView)
	{
		this.webView = webView;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
		// Same as WebViewChromeClient's progress handling, except that reaching 100 refreshes the
		// buttons of the plain webView instead of the adWebView.
		if (newProgress > 0)
		{
			webView.progressBar.setProgress(newProgress);
			
			if (newProgress < 100)
			{
				if (!webView.paused)
					webView.showPauseButton();
			}
			else
				webView.refreshNavButtons();
		}
		
		super.onProgressChanged(view, newProgress);
	}
}
