/*
 * Fetches an HTML banner over HTTP and shows it in a WebView. handle checks the ad type, arms a
 * timer longer than usual, reads the default user agent and computes a 320 by 50 size in pixels,
 * then schedules AdRequestTask. That task fetches the HTML on the scheduler and posts loadHtml to
 * the host handler. AdWebViewClient reports success when the page finishes. notifyResult is the
 * one exit: it reports once and clears the listener, and the timer reports a failure if nothing
 * else does.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * Banner adapter for ad type 2 that renders returned HTML in a WebView. It reports success with
 * the computed 320 by 50 size.
 */
public class AXdXfXoXnXiXcAdapter extends SdkAdapter {
	/** The network's ad request: slot id (the ration's key), user agent, width and height in dp. */
	static String adUrl = "http://api.adfonic.example/ad?slot=%s&ua=%s&w=%s&h=%s";
	/**
	 * webView holds the ad page built in loadHtml; tempWebView exists only inside handle, to read
	 * the user agent.
	 */
	private WebView webView,tempWebView;

	Activity activity;
	/**
	 * Starts empty; handle fills it before scheduling AdRequestTask, which reads it on the
	 * scheduler thread.
	 */
	String userAgent = "";
	/**
	 * Pixel sizes from handle, passed to requestAdSuccess with a success.
	 */
	private int adWidth;
	private int adHeight;
	private SdkConfigCenter configCenter;
	SdkConfigInterface configInterface;
    private double density; 

	public AXdXfXoXnXiXcAdapter(SdkConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
		
		L.v("AdsMOGO SDK","AdfonicAdapter API start");
	}

	/**
	 * Stops the timer first so a late timeout cannot report again. The listener is cleared after
	 * one report.
	 */
	final void notifyResult(boolean succ, ViewGroup view) {
		shoutdownTimer();
		// With no activity, or a finishing one, nothing is reported and the listener stays set, so
		// a later call can still report.
		if (activity == null || activity.isFinishing() == true) {
			return;
		}
		if (adsMogoCoreListener != null) {
			if (!succ) {
				adsMogoCoreListener.requestAdFail(view);
			} else {
				adsMogoCoreListener.requestAdSuccess(view,
						NETWORK_TYPE_ADFONIC, adWidth,
						adHeight);
			}
			adsMogoCoreListener = null;
		}
	}

	/**
	 * If UTF-8 encoding fails, the input is returned unchanged.
	 */
	private static String encodeUrl(String url) {
		String ret = url;
		try {
			// URLEncoder applies form encoding, so for example a space becomes + and a slash
			// becomes %2F.
			ret = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return ret;
	}    

	final void reportClick() {
		// The core is held weakly; if it has been collected, the click goes uncounted.
		SdkCore core = adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(this.getRation());
		}
	}

	public final void loadHtml(String htmlContent) {
		// Empty content or a missing activity leaves webView unset.
		if (!TextUtils.isEmpty(htmlContent) && this.activity != null) {
			// The prefix fixes the charset and removes default padding and margins so the ad fills
			// its box.
			String encodedHtml = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>"
					+ htmlContent;
			// Posted to the host handler by AdRequestTask, so it runs on that handler's thread;
			// each call replaces any earlier webView.
			webView = new WebView(activity);
			// Color.alpha(0) is 0, a fully transparent background.
			webView.setBackgroundColor(Color.alpha(0));
			// AdWebViewClient reports success when this page finishes and sends links to the
			// in-app browser.
			webView.setWebViewClient(new AdWebViewClient(this));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadDataWithBaseURL(null, encodedHtml, "text/html", "UTF-8",null);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
	}

	/**
	 * Only drops the reference. The view itself is not touched.
	 */
	@Override
	public void clearCache() {
		if (webView != null) {
			webView = null;
		}
	}

	@Override
	public Ration click() {
		// Clicks are counted in onPageComplete through the core rather than returned here.
		return null;
	}

	@Override
	public void finish() {

	}

	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference
				.get();
		if (null == configInterface) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (null == activityReference) {
			return;
		}
		this.activity = activityReference.get();
		if (null == this.activity) {
			return;
		}
		// This return and those above it come before a timer is armed, so the core hears nothing
		// from this adapter then.
		Scheduler scheduler = configInterface.getScheduler();
		if (null == scheduler) {
			return;
		}
		this.configCenter = configInterface.getSdkConfigCenter();
		if (this.configCenter == null) {
			return;
		}

		// Any type other than 2 fails at once, before a timer is started.
		if (configCenter.getAdType() != 2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			this.notifyResult(false, null);
			return;
		}

		// This network gets 8000 ms more than the standard timeout.
		startTimer(TIMEOUT_TIME + 8000);
       
        // The density feeds the two pixel sizes below, while the request URL itself always asks
        // for 320 by 50.
        density = SdkScreenCalc.getDensity(activity);
		// A WebView is created only to read the default user agent. It is then destroyed, and the
		// user agent is stored URL-encoded.
		tempWebView = new WebView(this.activity);
		userAgent = encodeUrl(tempWebView.getSettings().getUserAgentString());
		tempWebView.destroy();
		tempWebView = null;
	    
		// Both values are derived from a 320 by 50 size with the screen density, before the
		// request task runs.
		adHeight = SdkScreenCalc.convertToScreenPixels(50, density);
		adWidth = SdkScreenCalc.convertToScreenPixels(320, density);
		// a true result means the request task was not scheduled
		if (scheduler.schedule(new AdRequestTask(this), 0L, TimeUnit.SECONDS)) {
			this.notifyResult(false, null);
			return;
		}

	}

	@Override
	public void onPageComplete() {
		// A completed page is counted as this ad's click through reportClick.
		this.reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "adfonic time out");
		// webView is still null here unless loadHtml has already built the page.
		this.notifyResult(false, webView);
	}

}
