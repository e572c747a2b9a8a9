/*
 * Runs one full-screen splash ad through the AdFullScreen SDK and passes its lifecycle on to the
 * core listener. handle arms the splash timer and starts the ad. onReceiveFullScreenAd stops the
 * timer and shows the ad, onDisplayFullScreenAd reports success, and onFinishFullScreenAd reports
 * playEnd. A failure or a timeout reports ErrorPlayEnd instead. Every end path clears
 * adsMogoCoreListener, while success keeps it, so the end of play can still be reported after
 * display.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.splash.SdkSplashCore;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.ycm.android.ads.api.AdFsListener;
import com.fendedex.sdk.ycm.android.ads.api.AdFullScreen;

import java.lang.ref.WeakReference;

/**
 * Splash adapter. Success is reported when the ad is displayed, not when it arrives. The end of
 * play is reported once per request.
 */
public class AXdXCXhXiXnXaSplashApiAdapter extends SdkAdapter implements  AdFsListener {

	private Activity activity;
	private SdkConfigInterface configInterface;
	private AdFullScreen fullScreenAd;
	private SdkConfigCenter configCenter;
	/**
	 * Gates onFinishFullScreenAd: it is cleared there after the first finish and set again by
	 * handle.
	 */
	private boolean adShowing = true;

	public AXdXCXhXiXnXaSplashApiAdapter(SdkConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public Ration click() {
		// Clicks are counted through the splash core in onClickFullScreenAd rather than returned
		// here.
		return null;
	}

	@Override
	public void finish() {
		// Stopping the ad and dropping the listener means a later finish or failure callback
		// reports nothing.
		if(null != fullScreenAd){
			fullScreenAd.stop();
		}
		if (this.adsMogoCoreListener != null) {
			this.adsMogoCoreListener = null;
		}
	}

	@Override
	public void handle() {
		L.d("AdsMOGO SDK", "adchina api splash handle");
		configInterface = adsMogoConfigInterfaceReference.get();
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
		configCenter = configInterface.getSdkConfigCenter();

		if (configCenter == null) {
			return;
		}
		// The timer starts before the ad is created so a silent network still times out.
		startSplashTimer();
		// Re-armed for every request, so each request can report playEnd once.
		adShowing = true;
		// The ration's key selects the ad; the listener is attached before start so the first
		// callback reaches this adapter.
		fullScreenAd = new AdFullScreen(activity, getRation().key);
		fullScreenAd.setAdFsListener(this);
		fullScreenAd.start();
	}

	@Override
	public void onClickFullScreenAd() {
		L.d("AdsMOGO SDK", " adchana splash onClickFullScreenAd");
		// The splash core is held weakly; if it has been collected, the click goes uncounted.
		SdkSplashCore core = adsmogosplashCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	@Override
	public void onDisplayFullScreenAd() {
		L.d_developer("AdsMOGO SDK", "adchinaSplash onDisplayFullScreenAd");
		// Success carries a null view. The listener is kept so onFinishFullScreenAd can still
		// report playEnd.
		this.shoutdownTimer();
		if (this.adsMogoCoreListener != null) {
			this.adsMogoCoreListener.requestAdSuccess(null, NETWORK_TYPE_ADCHINA);
		}

	}

	@Override
	public void onEndFullScreenLandpage() {
	}

	@Override
	public void onFailedToReceiveFullScreenAd() {
		L.e("AdsMOGO SDK", "adchina splash onFailedToReceiveFullScreenAd");
		this.shoutdownTimer();
		// Any exception from the callback is logged so the listener is still cleared afterwards.
		try {
			if (this.adsMogoCoreListener != null) {
				this.adsMogoCoreListener.ErrorPlayEnd();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK",
					"adchina splash onFailedToReceiveFullScreenAd  "
							+ e.getMessage());
		}
		this.adsMogoCoreListener = null;
	}

	@Override
	public void onFinishFullScreenAd() {
		// Guards against more than one finish callback, so playEnd reaches the listener only once.
		if (adShowing) {
			L.d("AdsMOGO SDK", "adchina splash onFinishFullScreenAd");
			if (this.adsMogoCoreListener != null) {
				this.adsMogoCoreListener.playEnd();
				this.adsMogoCoreListener = null;
			}
			adShowing = false;
		}
	}

	@Override
	public void onReceiveFullScreenAd() {
		L.d("AdsMOGO SDK", "adchina splash onReceiveFullScreenAd ");
		// The timer stops as soon as the ad arrives, so the time spent showing it cannot trigger
		// requestTimeOut.
		this.shoutdownTimer();
		if (null != fullScreenAd) {
			fullScreenAd.showFs();
		}
	}

	@Override
	public void onStartFullScreenLandPage() {
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "AdChina splash Time out");
		// Any exception here is logged, including one from a listener already cleared. The ad's
		// listener is detached so late callbacks no longer reach this adapter.
		try {
			this.adsMogoCoreListener.ErrorPlayEnd();
			if (null != fullScreenAd) {
				fullScreenAd.setAdFsListener(null);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "AdChina splash error " + e.getMessage());
		}
		this.adsMogoCoreListener = null;
	}
}
