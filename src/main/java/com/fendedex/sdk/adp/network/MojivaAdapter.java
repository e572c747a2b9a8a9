/*
 * Banner adapter for a remote ad API that renders the reply HTML in a WebView. handle() takes the
 * activity, scheduler and config center from the weak config reference. For ad type 2 it starts a
 * timeout, stores the encoded user agent and a 320x50 banner size in pixels, and schedules a load
 * task that holds this adapter. loadAdHtml adds a script in front of the HTML that finds the
 * largest image and reports its size through the JavaScript interface. notifyResult reports
 * success or failure to the core listener at most once.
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

public class MojivaAdapter extends SdkAdapter {
	/**
	 * Has fourteen %s placeholders, which String.format fills in order.
	 */
	String requestUrlFormat = "http://ads.mojiva.com/ad?zone=%s&ip=%s&ua=%s&udid=%s&macaddress=%s&odin1=%s&androidid=%s&key=%s&type=%s&adstype=%s&size_x=%s&size_y=%s&size_required=%s&timeout=%s";
	SdkConfigCenter configCenter;
	SdkConfigInterface configInterface;
	String userAgent;
	double density;
	double bannerWidth;
	double bannerHeight;
	Activity activity;
	WebView webView;

	public MojivaAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.i("BannerKit", "start mojiva api");
	}

	private static String encodeUrl(String url) {
		try {
			return URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}

	// Creates the banner WebView and loads the ad HTML; the page script reports the
	// largest image size back through the JavaScript interface.
	static void loadAdHtml(MojivaAdapter adapter, String html) {
		if (adapter.activity != null) {
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// The name must stay javaScriptInterface, because the injected script calls
			// window.javaScriptInterface.
			adapter.webView.addJavascriptInterface(new MojivaJavaScriptInterface(adapter), "javaScriptInterface");
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			// On window load, the script keeps any image larger than the current maximum in either
			// dimension. For example, images 100x50 then 80x60 report 80x60, because 60 exceeds
			// 50. The CSS sets all padding and margins to zero.
			adapter.webView.loadDataWithBaseURL(null,
					"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style><script type='text/javascript'>function getImageSize(){var image_array = document.getElementsByTagName('img');var image_size;var width=0;var height=0;for(i=0;i<image_array.length;i++){if(image_array[i].width>width || image_array[i].height>height){width = image_array[i].width;height = image_array[i].height;}}window.javaScriptInterface.adsmogoGetImageSize(width,height);}window.onload = getImageSize;</script>"
							+ html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new MojivaWebClient(adapter));
		}
	}

	@Override
	public void clearCache() {
		// Only drops the reference; the WebView is not destroyed here.
		if (webView != null) {
			webView = null;
		}
	}

	@Override
	public void finish() {

	}

	@Override
	public void handle() {

		// Each return before startTimer leaves no timer running and sends no result.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		activity = activityReference.get();
		if (activity == null) {
			return;
		}
		Scheduler scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		configCenter = configInterface.getSdkConfigCenter();
		if (configCenter == null) {
			return;
		}

		// Only ad type 2 goes ahead; any other type fails immediately below.
		if (configCenter.getAdType() == 2) {

			startTimer(TIMEOUT_TIME + 8000);
			userAgent = encodeUrl((new WebView(activity)).getSettings()
					.getUserAgentString());
			density = SdkScreenCalc.getDensity(activity);
			bannerHeight = SdkScreenCalc.convertToScreenPixels(50, density);
			bannerWidth = SdkScreenCalc.convertToScreenPixels(320, density);
			// A true return from schedule is reported as failure.
			if (scheduler.schedule(new MojivaLoadTask(this), 0L, TimeUnit.SECONDS)) {
				notifyResult(false, null);
			}
			return;
		}
		L.e("BannerKit", "nonsupport type");
		notifyResult(false, null);
		return;
	}

	final void notifyResult(boolean isSuccess,
			ViewGroup adsMogoLayout) {
		// Cancels the timer and skips reporting while the activity is finishing. It nulls the
		// listener so that only the first result reaches the core.
		shoutdownTimer();
		if (activity == null || activity.isFinishing())
			return;
		if (adsMogoCoreListener != null) {
			if (!isSuccess) {
				adsMogoCoreListener.requestAdFail(adsMogoLayout);
			} else {
				adsMogoCoreListener.requestAdSuccess(adsMogoLayout, NETWORK_TYPE_MOJIVA,
						(int) bannerWidth, (int) bannerHeight);
			}
			adsMogoCoreListener = null;
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("BannerKit", "mojiva time out");
		// Passes the current webView, which may be null, to requestAdFail.
		notifyResult(false, webView);
	}

	@Override
	public Ration click() {
		return null;
	}

	/**
	 * Counts a click for this ration on the core when the page completes.
	 */
	final void reportClick() {
		SdkCore adsMogoCore = adsMogoCoreReference.get();
		if (adsMogoCore != null)
			adsMogoCore.countClick(getRation());
	}

}
