/*
 * The constructor schedules, with no delay, a task that builds the config center and starts a
 * ConfigSource. When the config is ready, isReadyLoadAd creates the core once and starts its
 * rotation. Until the core exists, the public calls do nothing, except that showAd remembers a
 * wait request and setStateListener keeps the listener for the core. showAd, setStateListener and
 * isReadyLoadAd are synchronized, so a show request cannot fall between the core's creation and
 * the pending check. destroy stops the core and shuts the scheduler down.
 */
package com.fendedex.sdk.itl;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fendedex.sdk.controller.CountryCodeHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 插屏广告: the interstitial (ad type 128) or video interstitial (ad type 8) that a host app
 * creates. It loads its config, then its core keeps an ad loaded; showAd puts it on screen.
 */
public class SdkInterstitial implements SdkConfigInterface {

	/**
	 * Created on the constructing thread, which must therefore have a looper, normally the main
	 * thread; all work posted to it runs on that thread.
	 */
	final Handler handler = new Handler();
	final Scheduler scheduler = new Scheduler();
	WeakReference<Activity> activityReference;
	SdkConfigCenter configCenter;
	/**
	 * Null until the first isReadyLoadAd and never cleared after that; every public call checks
	 * it.
	 */
	private SdkInterstitialCore core;
	private SdkInterstitialListener listener;
	private SdkInterstitialStateListener stateListener;
	/** A showAd(true) asked for before the core's first request; it is made after that request. */
	private boolean showPending;

	public SdkInterstitial(Activity activity, String appId) {
		this(activity, appId, false);
	}

	/**
	 * @param isVideo true for the video interstitial
	 */
	public SdkInterstitial(final Activity activity, final String appId, final boolean isVideo) {
		L.d_developer("AdsMOGO SDK", "Your appId is " + appId + "\n adtype is " + (isVideo ? 8 : 128));
		activityReference = new WeakReference<Activity>(activity);
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				SdkConfigCenter center = new SdkConfigCenter();
				center.setAppid(appId);
				// 8 for video and 128 otherwise, the same value the log line above prints.
				center.setAdType(isVideo ? 8 : 128);
				center.setExpressMode(false);
				center.setCountryCode(CountryCodeHelper.getCountryCode(activity));
				center.setPngSize(SdkScreenCalc.getPngSize(activity));
				configCenter = center;
				L.d_developer("AdsMOGO SDK", "getInfo start");
				new ConfigSource(SdkInterstitial.this).start();
			}
		}, 0, TimeUnit.SECONDS);
	}

	public void setSdkInterstitialListener(SdkInterstitialListener listener) {
		this.listener = listener;
	}

	public SdkInterstitialListener getSdkInterstitialListener() {
		return listener;
	}

	/**
	 * Shows the loaded ad. With isWait true and no ad loaded yet, the ad shows as soon as one has
	 * loaded.
	 */
	public synchronized void showAd(boolean isWait) {
		if (core != null) {
			core.showAd(isWait);
		} else {
			// Before the core exists, showAd(false) clears an earlier pending showAd(true) instead
			// of showing anything.
			showPending = isWait;
		}
	}

	public void closeAd() {
		if (core != null) {
			core.closeAd();
		}
	}

	public boolean isWaiting() {
		// False while there is no core yet.
		return core != null && core.isWaiting();
	}

	public synchronized void setStateListener(SdkInterstitialStateListener stateListener) {
		this.stateListener = stateListener;
		// Stored even without a core, so that isReadyLoadAd can pass it on when it creates one.
		if (core != null) {
			core.setStateListener(stateListener);
		}
	}

	public void pauseVideo() {
		if (core != null) {
			core.pauseVideo();
		}
	}

	public void resumeVideo() {
		if (core != null) {
			core.resumeVideo();
		}
	}

	/** Ends the ad and the rotation, for an activity that goes away. */
	public void destroy() {
		// Without a core there is no rotation or adapter to end, but the scheduler is still
		// cleared and shut down.
		if (core != null) {
			core.stopRotate(true);
			core.finishCurrentAdapter();
		}
		scheduler.clearTasks();
		scheduler.shutdown();
	}

	/**
	 * Does nothing for the interstitial; the view passed in is dropped.
	 */
	@Override
	public void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params) {
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	@Override
	public boolean getDownloadIsShowDialog() {
		return false;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean getIsOtherSizes() {
		return false;
	}

	@Override
	public Scheduler getScheduler() {
		return scheduler;
	}

	@Override
	public SdkConfigCenter getSdkConfigCenter() {
		return configCenter;
	}

	/** A failed config load is tried again while the activity lives. */
	@Override
	public boolean isGetinfoRefresh() {
		Activity activity = activityReference.get();
		// Once the activity is collected or finishing, no further retry is asked for.
		return activity != null && !activity.isFinishing();
	}

	/** The config is ready: the core loads the first ad. */
	@Override
	public synchronized void isReadyLoadAd() {
		L.d_developer("AdsMOGO SDK", "getInfo finish");
		// A second call reuses the existing core and only calls startRotate again.
		if (core == null) {
			core = new SdkInterstitialCore(this);
			core.setStateListener(stateListener);
		}
		core.startRotate();
		if (showPending) {
			showPending = false;
			// Posted behind the request that startRotate posted.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// core was set before this was posted and is never cleared, so it is not null
					// here.
					core.showAd(true);
				}
			});
		}
	}

	@Override
	public void isSplashNotGetInfo() {
	}

	@Override
	public void setCloseButtonVisibility(int visibility) {
	}
}
