/*
 * Chrome client for the ad web view that bridges page events to the host SdkWebView. It turns
 * geolocation prompts and JavaScript alerts into non-cancelable dialogs, mirrors load progress
 * into the progress bar and pause button, and passes titles through. Full-screen custom views swap
 * places with adWebView inside customViewContainer; the show and hide callbacks share customView
 * and customViewCallback.
 */
package com.fendedex.sdk.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView监听对象
 *
 */
final class WebViewChromeClient extends WebChromeClient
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
	WebViewChromeClient(SdkWebView webView)
	{
		this.webView = webView;
	}
	
	@Override
	public final Bitmap getDefaultVideoPoster()
	{
		return super.getDefaultVideoPoster();
	}
	
	@Override
	public final View getVideoLoadingProgressView()
	{
		return super.getVideoLoadingProgressView();
	}
	
	@Override
	public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
	{
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		
		final String requestOrigin = origin;
		final GeolocationPermissions.Callback permissionCallback = callback;
		
		// Choosing either button answers the callback; the final false means the decision is not
		// kept beyond this request.
		AlertDialog.Builder builder = new AlertDialog.Builder(webView)
			.setMessage("是否允许 " + requestOrigin + " 获取您的位置信息？")
			.setPositiveButton("允许", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					permissionCallback.invoke(requestOrigin, true, false);
				}
			})
			.setNegativeButton("拒绝", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					permissionCallback.invoke(requestOrigin, false, false);
				}
			});
		
		// Non-cancelable, so the dialog only closes through a button and the callback always gets
		// an answer.
		builder.setCancelable(false).create();
		builder.show();
	}
	
	@Override
	public final void onHideCustomView()
	{
		// With no custom view showing there is nothing to undo, so repeated hide calls do nothing.
		if (webView.customView == null)
			return;
		
		webView.customView.setVisibility(View.GONE);
		webView.customViewContainer.removeView(webView.customView);
		webView.customView = null;
		webView.customViewContainer.setVisibility(View.GONE);
		// The callback is told only after the view has been removed and its container hidden.
		webView.customViewCallback.onCustomViewHidden();
		webView.adWebView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(webView)
			.setTitle(message).setPositiveButton("确定", new JsAlertConfirmListener(this, result));
		
		// The script stays blocked until the result is confirmed, so back and outside taps must
		// not dismiss the dialog.
		builder.setCancelable(false).create();
		builder.show();
		
		// True tells the WebView that this app shows the alert itself.
		return true;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
		// Progress 0 is ignored; 45 sets the bar to 45 and shows the pause button unless paused;
		// 100 refreshes the ad view's navigation buttons.
		if (newProgress > 0)
		{
			webView.progressBar.setProgress(newProgress);
			
			if (newProgress < 100)
			{
				if (!webView.paused)
					webView.showPauseButton();
			}
			else
				webView.refreshAdWebNavButtons();
		}
		
		super.onProgressChanged(view, newProgress);
	}
	
	@Override
	public final void onReceivedTitle(WebView view, String title)
	{
		webView.setTitle(title);
	}
	
	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback)
	{
		// The ad view is hidden even when the request is then refused.
		webView.adWebView.setVisibility(View.GONE);
		
		// Only one custom view is shown at a time; a second request is refused at once through its
		// own callback.
		if (webView.customView != null)
			callback.onCustomViewHidden();
		else
		{
			webView.customViewContainer.addView(view);
			webView.customView = view;
			webView.customViewCallback = callback;
			webView.customViewContainer.setVisibility(View.VISIBLE);
		}
	}
}
