package com.fendedex.sdk.ycm.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.ycm.android.ads.base.AdEntity;
import com.fendedex.sdk.ycm.android.ads.listener.OnLandingPageListener;
import com.fendedex.sdk.ycm.android.ads.util.HttpUtil;
import com.fendedex.sdk.ycm.android.ads.util.LogUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Plain stand-in for the bundled network SDK's ad controller (an ad service, not rebuilt here): it
 * asks the network's server for an ad, shows an ad as its text, opens an ad's landing page in the
 * in-app browser's ad web mode and shares it from there, and holds the in-app browser that is open
 * in "open web" mode.
 */
public class AdBaseController implements OnLandingPageListener {

	/** The network's ad request: ad space key and format (banner, itst, fs, video). */
	static final String AD_URL = "http://ycm.fendedex.example/ad?key=%s&format=%s";

	public static Activity browserView;

	private final AdEntity ad;

	private AdBaseController(AdEntity ad) {
		this.ad = ad;
	}

	/**
	 * Asks for an ad on a thread of its own; the answer, the ad or null when there is none, comes on
	 * the main thread.
	 */
	public static void request(final String key, final String format, final Consumer<AdEntity> answer) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			AdEntity ad = null;
			try (InputStream in = HttpUtil.requestGet(String.format(AD_URL,
					URLEncoder.encode(key, "UTF-8"), format))) {
				ad = new AdEntity(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			} catch (Exception e) {
				LogUtil.addErrorLog("no " + format + " ad for " + key + ": " + e);
			}
			final AdEntity result = ad;
			main.post(() -> answer.accept(result));
		}, "ycm-request").start();
	}

	/** The ad as it shows: its text, white on blue. */
	public static TextView textView(Context context, AdEntity ad) {
		TextView view = new TextView(context);
		view.setText(ad.text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xFF1E5AA8);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/** A tap on the ad: its landing page opens in the in-app browser's ad web mode. */
	public static void openLandingPage(Context context, AdEntity ad) {
		SdkWebView.setAdEntity(ad);
		SdkWebView.setLandingPageListener(new AdBaseController(ad));
		Intent intent = new Intent(context, SdkWebView.class);
		intent.putExtra("isaXdXcXhXiXnXa", true);
		intent.putExtra("isopenweb", true);
		intent.putExtra("istransparent", false);
		intent.putExtra("browserurl", ad.link);
		context.startActivity(intent);
	}

	@Override
	public void OnShareJSInit() {
		LogUtil.addLog("share ready: " + ad.link);
	}

	/** The page's share button: the landing page's address goes to the system's share sheet. */
	@Override
	public void OnShare(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, ad.text);
		send.putExtra(Intent.EXTRA_TEXT, ad.link);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
