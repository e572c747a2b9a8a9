/*
 * Loads one banner through the AdView SDK into the host's layout and reports the outcome to the
 * core listener once. handle takes the config interface, activity and config center from weak
 * references, sets the static AdManager options, arms the timer, builds a sized AdView and starts
 * it. The outcome then comes from onReceiveAd, onFailedToReceiveAd or the base timer's
 * requestTimeOut. All three end in notifyResult, which clears adsMogoCoreListener, so the first to
 * arrive is reported and the rest are dropped. clearCache empties the view and clears the listener
 * too.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.ycm.android.ads.api.AdBannerListener;
import com.fendedex.sdk.ycm.android.ads.api.AdView;
import com.fendedex.sdk.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

/**
 * Banner adapter for ad type 2. It places a centred AdView in the host layout and reports the
 * outcome once through notifyResult.
 */
public class AXdXCXhXiXnXaApiAdapter extends SdkAdapter implements  AdBannerListener {

	private AdView adView;
	/**
	 * Set in handle from the config interface's weak reference; notifyResult and onReceiveAd read
	 * it, so handle must run before either.
	 */
	private Activity activity;
	private boolean initialSuccess = true;
	private SdkConfigCenter configCenter;
	private SdkConfigInterface configInterface;

	public AXdXCXhXiXnXaApiAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	/**
	 * Stops the timer first so a timeout that fires late cannot report a second time. If the
	 * activity is gone or finishing, nothing is reported and the listener is kept.
	 */
	private void notifyResult(boolean succ, ViewGroup view) {
		this.shoutdownTimer();
		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}
		// A null listener means a result has already gone out or the cache was cleared, so the
		// call then only stops the timer.
		if (this.adsMogoCoreListener != null) {
			if (!succ) {
				// On failure the inherited interstitial close listener is also cleared before
				// requestAdFail is called.
				if (adsMogoInterstitialCloseedListener != null) {
					adsMogoInterstitialCloseedListener = null;
				}
				this.adsMogoCoreListener.requestAdFail(view);
			} else {
				this.adsMogoCoreListener.requestAdSuccess(view, NETWORK_TYPE_ADCHINA);
			}
			// The listener is cleared after the first report, so later callbacks such as a failure
			// after a timeout do nothing.
			this.adsMogoCoreListener = null;
		}
	}

	@Override
	public void clearCache() {
		super.clearCache();
		L.d("AdsMOGO SDK", "ycm banner clearCache");
		// removeAllViews only empties the AdView of its children; the AdView itself stays wherever
		// addMogoView placed it, and only the field is dropped.
		if (null != adView) {
			adView.removeAllViews();

			adView = null;
		}
		// With the listener gone, an SDK callback that still arrives reports nothing.
		this.adsMogoCoreListener = null;
	}

	@Override
	public Ration click() {
		return this.getRation();
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "ycm banner finish");
	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK", "ycm banner api handle");
		// Every early return in this chain happens before a timer is armed, so the core gets no
		// result from this adapter in those cases.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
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

		try {
			// These are static AdManager calls and run again on every handle; a failure here
			// reports before any timer exists.
			AdManager.setAnimation(false);
			AdManager
					.setLocationManager((LocationManager) this.activity
							.getSystemService(Context.LOCATION_SERVICE));
			AdManager.setDebugMode(false);
			AdManager.setLogMode(true);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adhcina err :" + e);
			notifyResult(false, null);
			return;
		}

		// Only ad type 2 is served here. Any other type is reported as a failure straight away.
		try {
			if (configCenter.getAdType() == 2) {
				
				// The timer starts before the view is built, so an unresponsive network still ends
				// in requestTimeOut.
				startTimer();
				// Created before the size check, so the failure branches below pass this view to
				// requestAdFail.
				adView = new AdView(activity, getRation().key, true, false);
				double density = SdkScreenCalc.getDensity(activity);
				int sizeWidth = 0;
				int sizeHeight = 0;
				RelativeLayout.LayoutParams params = null;
				// Size 0 is a fixed 320 by 50 box converted with the screen density. Sizes 1 to 3
				// wrap their content. Any other size fails the request.
				if (configCenter.getAdSize() == 0) {
					// convertToScreenPixels turns the 320 by 50 box into pixels using the density
					// read just above.
					sizeWidth = SdkScreenCalc
							.convertToScreenPixels(320,
									density);
					sizeHeight = SdkScreenCalc
							.convertToScreenPixels(50,
									density);
					params = new RelativeLayout.LayoutParams(sizeWidth, sizeHeight);
				} else if (configCenter.getAdSize() == 1) {
					// Sizes 1 and 2 are allowed only when the host accepts other sizes. Otherwise
					// the request fails before any view is added.
					if (!configInterface.getIsOtherSizes()) {
						notifyResult(false, adView);
						return;
					}
					// Sizes 1 to 3 set the rotation option to true on every handle, while size 0
					// leaves it at whatever it was before.
					AdManager.setRelateScreenRotate(activity, true);
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				} else if (configCenter.getAdSize() == 2) {
					if (!configInterface.getIsOtherSizes()) {
						notifyResult(false, adView);
						return;
					}
					AdManager.setRelateScreenRotate(activity, true);// 设置屏幕旋转中是否重新请求
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				} else if (configCenter.getAdSize() == 3) {
					AdManager.setRelateScreenRotate(activity, true);
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				} else {
					notifyResult(false, adView);
					return;
				}
				// Applies to whichever size branch built params, so every accepted size is centred
				// in the host's RelativeLayout.
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// The view is added and the listener attached before start, so callbacks can find
				// the view in place.
				configInterface.addMogoView(adView, params);
				initialSuccess = true;
				adView.setAdRefreshTime(-1);
				adView.setAdBannerListener(this);
				adView.start();
			}else{
				L.e("AdsMOGO SDK", "nonsupport type");
				notifyResult(false, null);
			}
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException is caught; notifyResult stops the timer even if
			// startTimer already ran.
			notifyResult(false, adView);
			L.e("AdsMOGO SDK", "ycm banner err :" + e);
		}
	}

	@Override
	public void onClickBanner(AdView view) {
	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
		L.d("AdsMOGO SDK", "ycm banner onFailedToReceiveAd");
		// Reports with the stored adView rather than the callback's view, and clears the drawing
		// cache after the report, even when the report was dropped.
		notifyResult(false, adView);
		view.destroyDrawingCache();
	}

	/**
	 * activity is set in handle before adView exists, so it is non-null whenever this callback
	 * fires.
	 */
	@Override
	public void onReceiveAd(AdView view) {
		L.d_developer("AdsMOGO SDK", "ycm banner BannerAd success");
		if (!activity.isFinishing()) {
			notifyResult(true, view);
		}
	}

	@Override
	public void requestTimeOut() {
		// The base timeout handling runs first; notifyResult then sends a failure only if no
		// result went out before.
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "ycm banner Time out");
		notifyResult(false, adView);
	}

}
