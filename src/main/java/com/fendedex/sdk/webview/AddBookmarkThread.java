/*
 * Runs off the UI thread to turn a JSON request into a launcher shortcut: it reads title, icon and
 * url, downloads the icon, decodes it to a bitmap, and broadcasts an install-shortcut intent
 * through the SdkWebView that supplied it. Any failure, from bad JSON to a failed download, ends
 * in one error log and no broadcast.
 */
package com.fendedex.sdk.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fendedex.sdk.ycm.android.ads.util.HttpUtil;
import com.fendedex.sdk.ycm.android.ads.util.LogUtil;
import com.fendedex.sdk.ycm.android.ads.util.Utils;

import java.io.InputStream;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
///////////////////////////////////
// 功能描述：下载图标并创建桌面快捷方式
///////////////////////////////////
final class AddBookmarkThread extends Thread {
	
	/**
	 * 私有SdkWebView
	 */
	private SdkWebView webView;
	
	/**
	 * 快捷方式参数 JSON
	 */
	private String json;
	
	/**
	 * 创建快捷方式线程
	 * @param webView SdkWebView
	 * @param json String
	 */
	AddBookmarkThread(SdkWebView webView, String json) {
		this.webView = webView;
		this.json = json;
	}
	
	/**
	 * 建快捷方式
	 */
	public final void run() {
		try {
			JSONObject jsonData = new JSONObject(json);
			String title = Utils.getJsonValue(jsonData, "title");
			String icon = Utils.getJsonValue(jsonData, "icon");
			String url = Utils.getJsonValue(jsonData, "url");
			// The icon is fetched synchronously here, which is why this work runs on its own
			// thread rather than the caller's.
			InputStream iconStream = HttpUtil.requestGet(icon);
			Bitmap iconBitmap = Utils.convertStreamToBitmap(iconStream);
			Uri uri = Uri.parse(url);
			// Create & Send BroadCast
			Intent broadCast = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			broadCast.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			broadCast.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
			// The shortcut's inner intent carries only the parsed url as data, so tapping the
			// shortcut lets the system pick a handler for that URI.
			Intent intent = new Intent();
			intent.setData(uri);
			broadCast.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			webView.sendBroadcast(broadCast);
		} catch (Exception e) {
			LogUtil.addErrorLog("addbaseBookmark error:" + e.toString());
		}
	}
}
