/*
 * Controls page loading in the SdkWebView's WebView. Every link the page follows goes through
 * shouldOverrideUrlLoading: http and https links reload in the same view with the current page
 * sent as Referer, while mailto, sms, tel and any other scheme become intents for other apps. When
 * a page finishes loading, the ad view is marked loaded and the page's sdkDeviceInfo script, if
 * there is one, is told the display is Android.
 */
package com.fendedex.sdk.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

///////////////////////////////////
// 功能描述：WebView 页面加载与跳转处理
///////////////////////////////////
final class SdkWebViewClient extends WebViewClient {
	
    /**
     * 私有 SdkWebView
     */
    private SdkWebView webView;
	
    /**
     * SdkWebViewClient 构造方法
     * @param webView SdkWebView
     */
	SdkWebViewClient(SdkWebView webView) {
		super();
		this.webView = webView;
	}
	
	/**
	 * onPageFinished
	 */
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (webView.adWebView != null) {
			webView.adWebView.setLoaded(true);
		}
		if (webView.adWebView != null) {
			// The injected script checks typeof first, so pages without an sdkDeviceInfo object
			// run it without a script error.
			webView.adWebView.loadUrl("javascript:if(typeof sdkDeviceInfo != 'undefined'){" +
					"sdkDeviceInfo.fireEvent('notice', {'action':'setDisplay','display':'android'});}");
		}
	}
	
	/**
	 * onPageStarted
	 */
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * 覆写，http(s) 链接在当前webView打开，其他协议交给系统处理
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		System.out.println("Alex Doe  Test  shouldOverrideUrlLoading  ");
		try {
			Uri uri = Uri.parse(url);
			if (!url.toLowerCase().startsWith("https://")
					&& !url.toLowerCase().startsWith("http://")) {
				if (uri.getScheme().equalsIgnoreCase("mailto")) {
                    // The url is decoded before MailTo parses it, so %20 in the subject or body
                    // becomes a space; a missing cc becomes a null extra rather than a one-item
                    // array.
                    MailTo mailTo = MailTo.parse(URLDecoder.decode(url, "utf-8"));
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() });
                    i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[] { mailTo.getCc() });
                    i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                    webView.startActivity(i);
                } else if (uri.getScheme().equalsIgnoreCase("sms")) {
                    try {
                        String decodedURL = URLDecoder.decode(url, "utf-8");
                        
                        Intent i = new Intent("android.intent.action.VIEW");
                        i.setType("vnd.android-dir/mms-sms");
                        String phoneNo = "";
                        String body = "";
                        // The number is the text between the 4-character "sms:" prefix and the
                        // first "?", and the body is everything after the first "="; for
                        // "sms:12345?body=hi" this gives "12345" and "hi".
                        if (decodedURL.indexOf("?") > 0) {
                            phoneNo = decodedURL.substring(4, decodedURL.indexOf("?"));
                        } else {
                            phoneNo = decodedURL.substring(4);
                        }
                        if (decodedURL.indexOf("=") > 0) {
                            body = decodedURL.substring(decodedURL.indexOf("=") + 1);
                        }
                        i.putExtra("address", phoneNo);
                        i.putExtra("sms_body", body);
                        webView.startActivity(i);
                    } catch (Exception e) {
                        // If decoding or parsing fails, the raw sms URI is handed to any app that
                        // can view it.
                        Intent iBrowser = new Intent(Intent.ACTION_VIEW, uri);
                        iBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        webView.startActivity(iBrowser);
                    }
                } else if (uri.getScheme().equalsIgnoreCase("tel")) {
                    Intent i = new Intent("android.intent.action.DIAL");
                    i.setData(uri);
                    webView.startActivity(i);
                } else {
                    // Any other scheme goes to whichever app claims the URI, with NEW_TASK so it
                    // can start outside this screen's task.
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    webView.startActivity(i);
                }
            } else {
                String referer = null;
                Map<String, String> refererHeader = new HashMap<String, String>();
                // The Referer header is sent only when the view already shows a page; the first
                // load goes out with an empty header map.
                if (view.getUrl() != null) {
                    referer = view.getUrl();
                    refererHeader.put("Referer", referer);
                }
                view.loadUrl(url,refererHeader);
            }
		} catch (Exception e) {
        }
        // Returning true in every case, even after an exception is swallowed, means the WebView
        // never loads the url itself.
        return true;
	}

}
