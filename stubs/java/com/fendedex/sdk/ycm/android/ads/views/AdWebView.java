package com.fendedex.sdk.ycm.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fendedex.sdk.ycm.android.ads.base.AdEntity;
import com.fendedex.sdk.ycm.android.ads.listener.AdWebOldSdkListener;
import com.fendedex.sdk.ycm.android.ads.listener.OnActionListener;
import com.fendedex.sdk.ycm.android.ads.util.HttpUtil;
import com.fendedex.sdk.ycm.android.ads.util.LogUtil;

import org.json.JSONObject;

/**
 * Plain stand-in for the bundled network SDK's ad web view (an ad service, not rebuilt here): a
 * WebView whose page calls the SDK through the script object "ycmsdk", as
 * ycmsdk.call(name, json). Each call goes to the in-app browser's listener on the main thread;
 * close, open and the ad click the SDK then carries out itself (the browser closes as on Back,
 * the page opens here, the click is reported to the network). Share requests go to its action
 * listener. The rest of the network's page script API (sensors, SDK info, microphone level) is not
 * rebuilt: those calls pass nothing on.
 */
public class AdWebView extends WebView {

	private OnActionListener actionListener;
	private AdWebOldSdkListener sdkListener;
	private AdEntity data;

	public AdWebView(Context context) {
		super(context);
	}

	public void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
		sdkListener = listener;
		addJavascriptInterface(new PageCalls(), "ycmsdk");
	}

	public void setOnActionListener(OnActionListener listener) {
		actionListener = listener;
	}

	public void setmData(AdEntity entity) {
		data = entity;
	}

	public void setLoaded(boolean loaded) {
	}

	public void onShareInit() {
		if (actionListener != null) {
			actionListener.OnJSInit((Activity) getContext());
		}
	}

	public void onShareClicked() {
		if (actionListener != null) {
			actionListener.OnShare((Activity) getContext());
		}
	}

	public void openSensor() {
	}

	public void closeSensor() {
	}

	public void loadSupportSensor() {
	}

	public void loadSdkInfo() {
	}

	public void loadRecord(String level) {
	}

	/** The page's calls. */
	public final class PageCalls {

		@JavascriptInterface
		public void call(final String name, final String json) {
			post(() -> dispatch(name, json));
		}
	}

	void dispatch(String name, String json) {
		LogUtil.addLog("page call " + name + " " + json);
		try {
			call(sdkListener, name, json);
		} catch (Exception e) {
			LogUtil.addErrorLog("page call " + name + " failed: " + e);
		}
	}

	private void call(AdWebOldSdkListener l, String name, String json) throws Exception {
		switch (name) {
		case "closeweb":
			l.closeweb(json);
			clearHistory();
			((Activity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK));
			break;
		case "openweb":
			l.openweb(json);
			loadUrl(new JSONObject(json).optString("url"));
			break;
		case "adClick":
			l.adClick(json);
			reportClick();
			break;
		case "addcalendar": l.addcalendar(json); break;
		case "addpicture": l.addpicture(json); break;
		case "addbookmark": l.addbookmark(json); break;
		case "openbysystem": l.openbysystem(json); break;
		case "supports": l.supports(); break;
		case "loadsdkinfo": l.loadsdkinfo(json); break;
		case "openvideo": l.openvideo(json); break;
		case "setShareContent": l.setShareContent(json); break;
		case "share": l.share(json); break;
		case "closesensor": l.closesensor(); break;
		case "startblow": l.startblow(); break;
		case "opensensor": l.opensensor(); break;
		case "endblow": l.endblow(); break;
		case "actevt": l.actevt(json); break;
		default:
			LogUtil.addErrorLog("unknown page call " + name);
		}
	}

	/** Reports the ad's click (the ad data the page loaded) to the network. */
	private void reportClick() {
		final AdEntity ad = data;
		if (ad == null) {
			LogUtil.addErrorLog("ad click without ad data");
			return;
		}
		new Thread(() -> {
			try {
				HttpUtil.requestGet(ad.clickUrl).close();
			} catch (Exception e) {
				LogUtil.addErrorLog("click report failed: " + e);
			}
		}, "ycm-click").start();
	}
}
