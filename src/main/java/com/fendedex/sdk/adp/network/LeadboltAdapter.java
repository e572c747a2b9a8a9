/*
 * Prepares a banner ad request for an activity and shows returned HTML in a WebView. handle()
 * checks the config, activity, scheduler and ad type, works out a 320 by 50 banner size in screen
 * pixels, starts a timeout timer and schedules a LeadboltRequestTask that holds this adapter.
 * createWebView loads markup into a new WebView with a LeadboltWebViewClient attached. Success,
 * failure and timeout all go through notifyAdResult, which stops the timer and reports to the core
 * listener, then drops the listener so a later call reports nothing.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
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

public class LeadboltAdapter extends SdkAdapter {

	private SdkConfigCenter configCenter;
	SdkConfigInterface configInterface;
	Activity activity;
	WebView webView;
	/**
	 * Query template whose %s slots take, in order, the section id, key, client details, banner
	 * and screen sizes, and device identifiers.
	 */
	String adUrl = "http://api.leadbolt.net/api/ad_feed?section_id=%s&secret_key=%s&client_ip=%s&user_agent=%s&width=%s&height=%s&format=%s&scr_w=%s&scr_h=%s&ad_type=%s&pf=%s&mac=%s&mac=%s&dev_mod=%s&dev_con=%s&dev_mnf=%s&dev_mod=%s&ph_imei=%s";
	String userAgent;

	private double bannerWidth;
	private double bannerHeight;
	private double density;


	public LeadboltAdapter(SdkConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
		L.i("AdsMOGO SDK",
				"start Leadbolt api");
	}

	/**
	 * Does nothing when no activity is attached, leaving webView as it was. The prepended meta tag
	 * and zero padding and margin style make the markup render as UTF-8 without default spacing
	 * inside the banner.
	 */
	static void createWebView(LeadboltAdapter adapter, String html) {
		if (adapter.activity != null) {
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.setBackgroundColor(2);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.loadDataWithBaseURL(null,
					"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>"
					+ html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new LeadboltWebViewClient(adapter));
		}
	}

	/**
	 * Stops the timer first so a pending timeout cannot send a second report. With a missing or
	 * finishing activity nothing is reported and the listener is kept.
	 */
	final void notifyAdResult(boolean succeed, ViewGroup viewGroup) {
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			if (adsMogoCoreListener != null) {
				if (!succeed) {
					adsMogoCoreListener.requestAdFail(viewGroup);
				} else {
						adsMogoCoreListener.requestAdSuccess(viewGroup,
								NETWORK_TYPE_LEADBOLT, (int) bannerWidth, (int) bannerHeight);
				}
				// Cleared after reporting so each request reaches the listener at most once.
				adsMogoCoreListener = null;
			}
		}
	}

	/**
	 * Returns the input unencoded if the encoder throws.
	 */
	static String urlEncode(String url) {
		try {
			url = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException  e) {
		}
		return url;
	}

	/**
	 * Counts a click against this adapter's ration, skipped once the core has been
	 * garbage-collected.
	 */
	final void reportClick() {
		SdkCore adsMogoCore = adsMogoCoreReference.get();
		if (adsMogoCore != null) {
			adsMogoCore.countClick(getRation());
		}
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {

	}

	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface != null) {
			WeakReference<Activity> activityReference = configInterface
					.getActivityReference();
			if (activityReference != null) {
				activity = activityReference.get();
				if (activity != null) {
					Scheduler scheduler = configInterface.getScheduler();
					if (scheduler != null) {
						configCenter = configInterface.getSdkConfigCenter();
						if (configCenter != null) {
							// Any type other than 2 fails at once, before a timer is started.
							if (configCenter.getAdType() != 2) {
								L.e("AdsMOGO SDK", "nonsupport type");
								notifyAdResult(false, null);
							} else {
								// The request gets 8000 ms more than the base timeout.
								startTimer(TIMEOUT_TIME + 8000);

								// A throwaway WebView supplies the device user-agent string and is
								// destroyed at once; only the encoded string is kept.
								WebView webView = new WebView(activity);
								userAgent = urlEncode(webView.getSettings()
										.getUserAgentString());
								webView.destroy();
								density = SdkScreenCalc.getDensity(activity);
								bannerHeight = SdkScreenCalc.convertToScreenPixels(
										50, density);
								bannerWidth = SdkScreenCalc.convertToScreenPixels(320,
										density);
								LeadboltRequestTask task = new LeadboltRequestTask(this);
								// true means the request could not be scheduled
								if (scheduler.schedule(task, 0,
										TimeUnit.SECONDS)) {
									notifyAdResult(false, null);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Completion of a page load is counted as a click.
	 */
	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		// Reports failure with whatever web view exists, which may still be null.
		L.e("AdsMOGO SDK",
				"Leadbolt time out");
		notifyAdResult(false, webView);
	}

}
