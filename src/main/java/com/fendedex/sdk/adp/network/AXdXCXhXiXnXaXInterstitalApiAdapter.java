/*
 * Loads one interstitial through the AdInterstitial SDK and reports through the base class's
 * interstitial calls. handle sets the static AdManager options, arms a timer and starts the load.
 * The receive and fail callbacks report the request result, and nothing is shown until the host
 * calls showInterstitialAd. Display, click and close callbacks then report show, click and close.
 * A show request while the activity is gone is dropped, and one with no ad becomes a failure.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.ycm.android.ads.api.AdInterstitial;
import com.fendedex.sdk.ycm.android.ads.api.AdInterstitialListener;
import com.fendedex.sdk.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

/**
 * Interstitial adapter for ad type 128. It loads in handle and shows only when showInterstitialAd
 * is called.
 */
public class AXdXCXhXiXnXaXInterstitalApiAdapter extends SdkAdapter implements
		AdInterstitialListener {
	private SdkConfigCenter configCenter;
	private SdkConfigInterface configInterface;

	/**
	 * Set in handle only for ad type 128; finish and showInterstitialAd check it for null.
	 */
	private AdInterstitial adInterstitial;
	private boolean initialResult = true;

	public AXdXCXhXiXnXaXInterstitalApiAdapter(SdkConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void clearCache() {
		super.clearCache();
		L.d("AdsMOGO SDK", "ycmInterstital clearCache");
		// Only the listener is cleared; adInterstitial is kept so finish can still stop it.
		this.adsMogoCoreListener = null;
	}

	@Override
	public Ration click() {
		return this.getRation();
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "ycmInterstital finish");
		if (null != adInterstitial) {
			// Stops the loaded ad if there is one; with no ad nothing happens.
			adInterstitial.stop();
		}
	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK", "ycmInterstital api  handle");
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (null == activityReference) {
			return;
		}
		// Each check up to the config center returns before the timer is armed, so nothing is
		// reported for them.
		Activity activity = activityReference.get();
		if (null == activity) {
			return;
		}
		configCenter = configInterface.getSdkConfigCenter();
		if (configCenter == null) {
			return;
		}
		try {
			AdManager.setAnimation(false);
			AdManager.setLocationManager((LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE));
			AdManager.setDebugMode(false);
			AdManager.setLogMode(true);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adhcina err :" + e);
			// This failure is sent before any timer exists.
			sendInterstitialRequestResult(false);
			return;
		}

		try {
			if (configCenter.getAdType() == 128) {
				// Falls back to the plain timer if the full-screen timer throws, so a timeout is
				// always armed.
				try {
					startFullTimer();
				} catch (Exception e) {
					startTimer();
				}
				// The listener is attached before start so no callback from the request is missed.
				adInterstitial = new AdInterstitial(activity, getRation().key);
				adInterstitial.setAdInterstitialListener(this);
				adInterstitial.start();
			}

			else {
				L.e("AdsMOGO SDK", "nonsupport type");
				sendInterstitialRequestResult(false);
			}
		} catch (IllegalArgumentException e) {
			sendInterstitialRequestResult(false);
			L.e("AdsMOGO SDK", "ycmInterstital err :" + e);
		}

	}

	@Override
	public void onClickItst() {
		// A click is passed to the base class's click count with no check that the ad was shown.
		sendInterstitialClickCount();
	}

	@Override
	public void onCloseItst() {
		L.d("AdsMOGO SDK", "ycmInterstital FullScreenAd onCloseItst");
		// Close passes false to sendInterstitialCloseed, the same value the video adapter uses
		// when its video ends.
		sendInterstitialCloseed(false);
	}

	@Override
	public void onDisplayItst() {
		L.d_developer("AdsMOGO SDK", "ycmInterstital onDisplayItst");
		// Display is the successful show; the earlier request result came from onReceivedItstAd.
		sendInterstitialShowSucceed();
	}

	@Override
	public void onFailedToReceiveItstAd() {
		L.d("AdsMOGO SDK", "ycmInterstital onFailedToReceiveItstAd");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void onReceivedItstAd() {
		L.d("AdsMOGO SDK", "ycmInterstital onReceivedItstAd");
		sendInterstitialRequestResult(true);
	}

	@Override
	public void showInterstitialAd() {
		L.d("AdsMOGO SDK", "ycmInterstital FullScreenAd success");
		// configInterface is set only in handle, so showInterstitialAd needs handle to have run
		// first.
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity activity = activityReference.get();
		if (activity == null) {
			return;
		} else if (activity.isFinishing()) {
			return;
		}
		// This runs before the null check, so the base class hears of a show even when no ad is
		// loaded.
		super.showInterstitialAd();
		// A show request with no loaded ad is turned into a failed result instead of being
		// dropped.
		if (adInterstitial != null) {
			adInterstitial.showItst();
		} else {
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "ycmInterstital Time out");
		// After the base timeout handling, the timeout is reported as a failed request result.
		sendInterstitialRequestResult(false);
	}
}
