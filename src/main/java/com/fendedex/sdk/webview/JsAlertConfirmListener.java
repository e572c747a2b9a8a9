/*
 * Dialog click listener that confirms the JavaScript alert result it was built with, so the page's
 * script, waiting on that alert, can continue.
 */
package com.fendedex.sdk.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 包装JS提示确认监听
 *
 */
final class JsAlertConfirmListener implements DialogInterface.OnClickListener
{
	/**
	 * Web展现结果
	 */
	private JsResult result;
	
	/**
	 * 构造方法
	 * 
	 * @param webViewChromeClient 包装对象
	 * @param result Web展现结果
	 */
	JsAlertConfirmListener(WebViewChromeClient webViewChromeClient, JsResult result)
	{
		this.result = result;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Any button wired to this listener ends the alert the same way.
		result.confirm();
	}
}
