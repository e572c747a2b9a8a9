/*
 * Loads one video ad through the AdVideo SDK and maps its callbacks onto the base class's
 * interstitial reporting calls. handle sets the static AdManager options, arms a timer and starts
 * the load. onReceiveVideoAd or a failure callback then reports the request result. The host later
 * calls showInterstitialAd, which plays the video through startVideo. Play, click and finish
 * callbacks report show, click and close. Each callback calls its send method directly, with no
 * guard of its own against a second report.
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
import com.fendedex.sdk.ycm.android.ads.api.AdVideo;
import com.fendedex.sdk.ycm.android.ads.api.AdVideoListener;
import com.fendedex.sdk.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

/**
 * Video adapter for ad type 8. Results go through the interstitial reporting calls.
 */
public class AXdXCXhXiXnXaVideoApiAdapter extends SdkAdapter implements AdVideoListener {
	private SdkConfigCenter configCenter;
	private SdkConfigInterface configInterface;

	/**
	 * Set in handle only for ad type 8; while it is null, startVideo and finish do nothing.
	 */
	private AdVideo adVideo;
	private boolean initialResult = true;

	public AXdXCXhXiXnXaVideoApiAdapter(SdkConfigInterface configInterface,Ration ration) {
		super(configInterface,ration);
	}

	@Override
	public void clearCache() {
		super.clearCache();
		L.d("AdsMOGO SDK", "AdChina clearCache");
		// Only the listener is cleared; adVideo is kept, so finish can still stop it.
		this.adsMogoCoreListener = null;
	}

	@Override
	public Ration click() {
		return this.getRation();
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "AdChina api video finish");
		if (null != adVideo) {
			adVideo.stop();
		}
	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK", "adchina api video handle");
		configInterface=adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (null == activityReference) {
			return;
		}
		// Kept as a local; startVideo looks the activity up again through the weak reference
		// instead of storing it.
		Activity activity = activityReference.get();
		if (activity==null) {
			return;
		}
		
		configCenter = configInterface.getSdkConfigCenter();
		if (configCenter == null) {
			return;
		}
		// An exception while configuring AdManager ends the request here.
		try {
			AdManager.setAnimation(false);
			AdManager.setLocationManager((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE));
			AdManager.setDebugMode(false);
			AdManager.setLogMode(true);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adhcina err :" + e);
			// This failure is reported before any timer has been armed.
			sendInterstitialRequestResult(false);
			return;
		}

		try {
			if (configCenter.getAdType() ==  8){
				// Falls back to the plain timer if the full-screen timer throws, so a timeout is
				// always armed before the request starts.
				try {
					startFullTimer();
				} catch (Exception e) {
					startTimer();
				}
				// The listener is attached before start so no callback from the request is missed.
				adVideo = new AdVideo(activity,getRation().key);
				adVideo.setAdVideoListener(this);
				adVideo.start();
			}
			
			else {
				L.e("AdsMOGO SDK", "nonsupport type");
				sendInterstitialRequestResult(false);
			}
		} catch (IllegalArgumentException e) {
			sendInterstitialRequestResult(false);
			L.e("AdsMOGO SDK", "adchina err :" + e);
		}

	}

	@Override
	public void onClickVideo() {
		L.d("AdsMOGO SDK", "AdChina video onClickVideo");
		sendInterstitialClickCount();
	}

	@Override
	public void onFailedToPlayVideoAd() {
		L.d("AdsMOGO SDK", "AdChina onFailedToPlayVideoAd");
		// A playback failure goes through the same failed request result as a load failure.
		sendInterstitialRequestResult(false);
	}

	@Override
	public void onFailedToReceiveVideoAd() {
		L.d("AdsMOGO SDK", "AdChina onFailedToReceiveVideoAd");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void onFinishVideo() {
		// The end of the video is reported as a close.
		L.d("AdsMOGO SDK", "AdChina video finished");
		sendInterstitialCloseed(false);
	}

	@Override
	public void onPlayVideoAd() {
		L.i("AdsMOGO SDK", "adchina onPlayVideoAd");
		// Playback starting is what counts as a successful show, not the load in onReceiveVideoAd.
		sendInterstitialShowSucceed();
	}

	@Override
	public void onReceiveVideoAd() {
		L.d("AdsMOGO SDK", "AdChina VideoScreenAd onReceiveVideoAd");
		sendInterstitialRequestResult(true);
	}

	/**
	 * The interstitial core shows an ad through showInterstitialAd; for this video ad that is
	 * startVideo.
	 */
	@Override
	public void showInterstitialAd() {
		startVideo();
	}

	@Override
	public void startVideo() {
		L.d("AdsMOGO SDK", "AdChina Video startVideo");
		// configInterface is set only in handle, so startVideo needs handle to have run first.
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity activity = activityReference.get();
		if (activity==null) {
			return;
		} else if (activity.isFinishing()||adVideo==null) {
			return;
		}
		// The base class is told first, then the video is shown.
		super.startVideo();
		adVideo.showVideo();
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "AdChina Time out");
		// After the base timeout handling, the timeout is reported as a failed request result.
		sendInterstitialRequestResult(false);
	}
}
