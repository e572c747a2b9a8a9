/*
 * Runs one s2s ration. handle fills the shared fields before it starts the request thread, which
 * reads them through getRequestUrl. The splash stores its image in cacheSplashImage and posts the
 * show. The banner walks the reply's networks with networkIndex and the requesting flag, and each
 * result comes back to showAdView or requestNext. Only the first success reaches the core, because
 * showAdView then clears adsMogoCoreListener. finish stops the walk and destroys S2sCore.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.model.obj.S2sEntity;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkRequestDomain;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.webview.SplashAdManager;

/**
 * Server-to-server ads of the SDK's own server (network type 2000 and s2s rations). The ad is
 * requested as XML off the main thread (S2sRequestRunnable) and parsed into an S2sEntity. The
 * splash (ad type 32) caches the ad and its image for SplashAdManager, which then shows the cached
 * ad. The banner runs the networks the reply lists, in turn, through its own S2sCore; the first
 * that has an ad is shown as this adapter's.
 */
public class SdkS2sAdapter extends SdkAdapter {

	Context context;
	SdkConfigCenter adConfig;
	/** The ad is cached under appid + "MOGO" + mogoName; mogoName is the ration's type. */
	String mogoName;
	/** The orientation the ad is requested in: "1" portrait, "2" landscape. */
	String drValue;
	S2sEntity s2sEntity;
	/** The splash's display path; null for other ad types. */
	SplashAdManager splashShow;
	/** The banner's layout; null for the splash. */
	SdkLayout layout;
	/** The banner's core for the networks of the reply, the next one to request, and whether to go on. */
	S2sCore s2sCore;
	private int networkIndex;
	boolean requesting;
	/** The shown network's view; the close and hide listeners hide it. */
	View contentView;
	/** The view of the ad that closes it; the networks' ads bring none. */
	View closeSource;
	/** Where the ad was last pressed; pendingClose: the press came while it was hidden. */
	float downX;
	float downY;
	boolean pendingClose;
	/** The reply whose rich-media ad is loading; its SdkRMWebView reports on it. */
	S2sEntity pendingEntity;

	public SdkS2sAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		SdkConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
		Activity activity = configInterface.getActivityReference().get();
		context = activity;
		adConfig = configInterface.getSdkConfigCenter();
		mogoName = String.valueOf(getRation().type);
		drValue = SdkScreenCalc.getScreenIsHorizontal(activity) ? "2" : "1";
		// Ad type 32 is the splash; every other type takes the banner path, and there the config
		// interface must be an SdkLayout or the cast fails.
		if (adConfig.getAdType() == 32) {
			splashShow = new SplashAdManager(adConfig.getView(), adConfig.getCustomView(),
					adConfig.getAppid() + "MOGO", getRation().type, activity, adsMogoCoreListener,
					adsmogosplashCoreReference.get(), RIBAdcount);
		} else {
			layout = (SdkLayout) configInterface;
			s2sCore = new S2sCore(this, layout);
			// requesting is set before the request thread starts, so even a fast reply sees the
			// walk running; the splash leaves it false.
			requesting = true;
		}
		new Thread(new S2sRequestRunnable(this)).start();
	}

	String getRequestUrl() {
		return requestUrl(adConfig, getRation());
	}

	/** /s2s/326/appid/key/adtype/country on the api2 host; the interstitial's request too. */
	static String requestUrl(SdkConfigCenter center, Ration ration) {
		// With appid A, key K, ad type T and country C the path is /s2s/326/A/K/T/C; the two
		// domain parts are joined with no separator.
		return String.format("http://api2.%s%s/s2s/326/%s/%s/%s/%s", SdkRequestDomain.getSecondDomain(),
				SdkRequestDomain.getThirdDomain(), center.getAppid(), ration.key, center.getAdType(),
				center.getCountryCode());
	}

	/** The reply's own ad as a page: its image, linked to its landing page. */
	static String adPage(S2sEntity entity) {
		// The image stretches to the page's full width with no margin, so the web view's width
		// sets the ad's size.
		return "<html><body style=\"margin:0\"><a href=\"" + entity.getLink() + "\"><img src=\"" + entity.getImgUrl()
				+ "\" style=\"width:100%\"></a></body></html>";
	}

	String httpGetHtml(String url) {
		return new SdkNetWorkHelper().getContentByGetType(url);
	}

	/** Null when the reply holds no ad. */
	static S2sEntity parseS2sXml(String xml) throws Exception {
		return S2sEntity.parse(xml);
	}

	/**
	 * Runs on the image thread. The splash shows the cached ad once the image is stored; without
	 * the image it falls through to the next ration.
	 */
	void cacheSplashImage(String url, String name) {
		SplashAdManager.cacheImage(context, url, name);
		// The show is posted to the config interface's handler, not run here, which keeps
		// SplashAdManager's show off the image thread.
		adsMogoConfigInterfaceReference.get().getHandler().post(new S2sSplashShowRunnable(this));
	}

	/** A failed request moves on to the next ration. */
	void onRequestResult(boolean received, S2sEntity entity) {
		if (!received) {
			requestNext();
		}
	}

	void requestNext() {
		// requesting is cleared first, so any queued S2sNetworkRequestRunnable returns without
		// making a request.
		requesting = false;
		if (adsMogoCoreListener != null) {
			// requestAdFail(null) passes no view, so the core removes nothing. Once showAdView has
			// cleared the listener, this call does nothing.
			adsMogoCoreListener.requestAdFail(null);
		}
	}

	/** The next network of the reply, or null when all were requested. */
	Ration nextNetwork() {
		// networkIndex is post-incremented: with 3 networks, calls return indexes 0, 1 and 2, then
		// null from the fourth call on. It never resets, and s2sEntity and its network list must
		// be set before the call.
		return networkIndex < s2sEntity.getNetworks().size() ? s2sEntity.getNetworks().get(networkIndex++) : null;
	}

	void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}

	/**
	 * A network of the reply has its ad (S2sCore): the banner shows it as this ad, in the banner's
	 * own size.
	 */
	void showAdView(boolean received, ViewGroup view, boolean bannerSize) {
		// The listener is cleared after the first success, so a later network cannot report a
		// second ad for this ration.
		if (show(received, view)) {
			adsMogoCoreListener.requestAdSuccess(view, getRation().type);
			adsMogoCoreListener = null;
		}
	}

	/**
	 * This works the same way but passes an explicit width and height on to the core.
	 */
	void showAdView(boolean received, ViewGroup view, int width, int height) {
		if (show(received, view)) {
			adsMogoCoreListener.requestAdSuccess(view, getRation().type, width, height);
			adsMogoCoreListener = null;
		}
	}

	/** The reply's tracking URLs and s2s click ids go into the count of the ad. */
	private boolean show(boolean received, ViewGroup view) {
		// received false ends this ration's turn through requestNext.
		if (!received) {
			requestNext();
			return false;
		}
		// contentView is kept for hideAdView and for the listeners that hide it.
		contentView = view;
		// The counts are filled even when the listener is already gone; only the return value
		// decides whether the core hears of the ad.
		if (RIBAdcount != null) {
			RIBAdcount.setImpList(s2sEntity.getImp_url());
			RIBAdcount.setClickList(s2sEntity.getClk_url());
			RIBAdcount.setS2sSid(s2sEntity.getSid());
			RIBAdcount.setS2sKey(getRation().key);
			RIBAdcount.setS2sType(String.valueOf(s2sEntity.getType()));
		}
		return adsMogoCoreListener != null;
	}

	/** Tracks the last press on the ad at its position moved by (x, y). */
	void convert(int x, int y) {
		// downX and downY are cut to int before the offset is added: a press at 10.7, 4.2 with
		// offset 5, 3 tracks 15, 7.
		new S2sClickTrackThread(this, (int) downX + x, (int) downY + y).start();
	}

	/** The click track of a press: 326, app id, type, nid, "x,y". */
	String getRMSendCountUrl() {
		// The five %s slots are for String.format, in the order given above; the domain parts are
		// joined directly.
		return "http://api2." + SdkRequestDomain.getSecondDomain() + SdkRequestDomain.getThirdDomain()
				+ "/rmclk/%s/%s/%s/%s/%s";
	}

	/** The report URL with its result: 1 shown, 0 not. */
	String getRmResponse(int result, String url) {
		// The separator is ? or & depending on whether a query already exists: "u" with 1 gives
		// "u?result=1", and "u?a=b" with 0 gives "u?a=b&result=0".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "result=" + result;
	}

	/** A press on the source (the close: the ration's cc is "/1?") is counted as the ad's click. */
	void sendS2SClickCount(View source) {
		L.d("AdsMOGO SDK", "s2s click by " + source);
		// With no core reference, or a core that was collected, the press is logged but not
		// counted; SdkCore.countClick itself allows one click per shown ad.
		SdkCore core = adsMogoCoreReference == null ? null : adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	/** The ad fades out; then its content hides and the layout's close button shows. */
	void hideAdView() {
		// The alpha goes from 1 to 0 over 500 ms. An animation does not change visibility, so the
		// listener does the hiding, and contentView must already be set by show.
		Animation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(500);
		fade.setAnimationListener(new S2sAnimationListener(this));
		contentView.startAnimation(fade);
	}

	/**
	 * The reply's own ad for a banner: loads it in a web view on the layout's thread and shows it
	 * as this ad once the page has loaded.
	 */
	void downloadAdsmogoJs() {
		// The WebView is built on the layout's handler thread; context is the activity that handle
		// stored.
		layout.handler.post(new Runnable() {
			@Override
			public void run() {
				WebView page = new WebView(context);
				page.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						// onPageFinished can fire more than once, but only the first call reaches
						// the core, since showAdView clears the listener.
						showAdView(true, view, true);
					}
				});
				page.loadDataWithBaseURL(null, adPage(s2sEntity), "text/html", "utf-8", null);
			}
		});
	}

	/** The banner's networks stop and their adapters are finished. */
	@Override
	public void finish() {
		// Clearing requesting stops queued network tasks. s2sCore is null for the splash, so only
		// the banner destroys it.
		requesting = false;
		if (s2sCore != null) {
			s2sCore.destroy();
		}
	}

	@Override
	public Ration click() {
		return getRation();
	}
}
