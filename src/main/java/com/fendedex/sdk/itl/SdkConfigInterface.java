/*
 * The contract every ad host fulfils, so that shared config and adapter code can run against any
 * host. The activity is held only weakly, so callers must check both the reference and its
 * referent. In SdkInterstitial the config center stays null until the scheduled task has built it.
 */
package com.fendedex.sdk.itl;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.util.Scheduler;

import java.lang.ref.WeakReference;

/**
 * The host object of an ad (the banner layout, the splash or the interstitial): the config sources
 * and the adapters ask it for its activity, config, handler and scheduler, and tell it when the
 * config is ready or missing.
 */
public interface SdkConfigInterface {

	void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params);

	/**
	 * A weak reference, so a host does not keep its activity alive; CountTask checks the reference
	 * and what it holds for null.
	 */
	WeakReference<Activity> getActivityReference();

	boolean getDownloadIsShowDialog();

	Handler getHandler();

	boolean getIsOtherSizes();

	Scheduler getScheduler();

	SdkConfigCenter getSdkConfigCenter();

	/** Whether a failed config load is tried again later. */
	boolean isGetinfoRefresh();

	/** The config is ready. */
	void isReadyLoadAd();

	/** No config was found for the splash. */
	void isSplashNotGetInfo();

	void setCloseButtonVisibility(int visibility);
}
