/*
 * Public entry point for a splash ad. The constructor adds a FrameLayout to the activity's
 * content, then schedules SplashSetupTask, which fills an SdkConfigCenter and schedules the
 * configuration load. When configuration is ready, the SdkConfigInterface callback isReadyLoadAd
 * creates an SdkSplashCore and starts rotation; isSplashNotGetInfo closes instead. The host
 * listener lives in a static field: startSplash clears it, setSdkSplashListener sets it, and the
 * core gets it at creation or later while it has none. hideSplash and clearThread tear down the
 * views and the scheduler.
 */
package com.fendedex.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.AdLoader;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.util.SdkSplashMode;
import com.fendedex.sdk.util.SdkUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class SdkSplash implements SdkConfigInterface {

	/**
	 * Static, so the audience sender in isReadyLoadAd starts once per process, not once per
	 * splash.
	 */
	private static boolean needsInit = true;
	protected final Handler handler = new Handler();
	/**
	 * Shared by every SdkSplash instance, so the most recent setSdkSplashListener call wins.
	 */
	public static SdkSplashListener listener = null;
	final Scheduler scheduler = new Scheduler();
	/**
	 * Holds the root of the activity chain found in startSplash. It is weak so the splash does not
	 * keep the activity alive.
	 */
	private WeakReference<Activity> activityRef;


	private ViewGroup container;

	private SdkSplashCore core;

	protected SdkConfigCenter configCenter;

	private ViewGroup splashView;

	/**
	 * Height is MATCH_PARENT unless the mode is TOP or BOTTOM, which use 70 percent of one screen
	 * dimension. Element 0 of the SdkScreenCalc result is used when getScreenIsHorizontal is true,
	 * element 1 otherwise; an element 1 of 1920 gives (int)(1920 * 0.7f) = 1344. With fewer than
	 * two entries the full height stays.
	 */
	private static ViewGroup createContainer(final Activity activity,
			SdkSplashMode mode) {

		FrameLayout subView = new FrameLayout(activity);

		int gravity = Gravity.CENTER;// 默认显示在屏幕中间

		int height = FrameLayout.LayoutParams.MATCH_PARENT;

		int[] screenSize = SdkScreenCalc.getWidthAndHeight(activity);

		if (mode.equals(SdkSplashMode.TOP)) {

			gravity = Gravity.TOP;
			if (screenSize.length > 1) {
				if (SdkScreenCalc.getScreenIsHorizontal(activity)) {
					height = (int) (screenSize[0] * 0.7f);
				} else {
					height = (int) (screenSize[1] * 0.7f);
				}
			}
		} else if (mode.equals(SdkSplashMode.BOTTOM)) {
			gravity = Gravity.BOTTOM;
			if (screenSize.length > 1) {
				if (SdkScreenCalc.getScreenIsHorizontal(activity)) {
					height = (int) (screenSize[0] * 0.7f);
				} else {
					height = (int) (screenSize[1] * 0.7f);
				}
			}
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		layoutParams.gravity = gravity;
		// addContentView layers the frame over the existing content rather than replacing it.
		activity.addContentView(subView, layoutParams);

		return subView;
	}

	public SdkSplash(final Activity activity, final String appId,
			ViewGroup container, int width, int height, SdkSplashMode mode) {
		// The created frame becomes the config view and the host's container is passed as the
		// custom view; hideSplash empties both.
		splashView = createContainer(activity, mode);

		this.container = container;

		startSplash(activity, appId, splashView, container, width, height, mode);
	}

	public SdkSplash(final Activity activity, final String appId,
			 SdkSplashMode mode) {
		splashView = createContainer(activity, mode);

		// Without a host container the custom view is null, and width and height are 0.
		startSplash(activity, appId, splashView, null, 0, 0, mode);
	}

	private void startSplash(final Activity activity, final String appId,
			final ViewGroup container, final ViewGroup customContainer,
			 int width, int height, SdkSplashMode mode) {
		Activity rootActivity = activity;
		try {
			// Climbs from a child activity to its topmost parent. If anything throws, the passed
			// activity is used.
			while (rootActivity.isChild()) {
				rootActivity = rootActivity.getParent();
			}
		} catch (Exception e) {
			rootActivity = activity;
		}

		// The SdkUtil flag mirrors whether this fixed file path exists at start time.
		File f = new File("/sdcard/adwo/entryad");
		if (!f.exists()) {
			SdkUtil.isAdwoSplashSD = false;
		} else {
			SdkUtil.isAdwoSplashSD = true;
		}

		L.d_developer("AdsMOGO SDK", "Welcome to use MogoSplash SDK 1.5.2"
				+ "\nYour appId is "
				+ appId);
		L.d("AdsMOGO SDK", "Internal version number :326");


		activityRef = new WeakReference<Activity>(rootActivity);
		// An earlier splash's listener must not reach this splash's core: the host sets its own.
		listener = null;

		// Setup runs on the scheduler with no delay, so the constructor returns before
		// configuration starts.
		scheduler.schedule(new SplashSetupTask(this, this, rootActivity, appId, container,customContainer, width,
				height, mode), 0, TimeUnit.SECONDS);
	}



	@Override
	public void addMogoView(ViewGroup nativeADTemplateView,
			RelativeLayout.LayoutParams lp) {
		
	}

	/**
	 * Static: it affects the loader cache and the adapter list shared by all splashes.
	 */
	public static void clear() {
		L.d_developer("AdsMOGO SDK", "cache Is Cleaning");
		AdLoader.clearCache();
		SdkAdapter.mogoAdapterList.clear();
	}

	/**
	 * Removes pending tasks first, then shuts the scheduler down. This instance's setup, config
	 * and audience tasks all go through this scheduler.
	 */
	public void clearThread() {
		L.d("AdsMOGO SDK", "Thread Is Cleaning");
		if (scheduler != null) {
			scheduler.clearTasks();
			scheduler.shutdown();
		}
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
		return this.activityRef;
	}

	@Override
	public boolean getDownloadIsShowDialog() {
		return false;
	}

	@Override
	public Handler getHandler() {
		return this.handler;
	}

	@Override
	public boolean getIsOtherSizes() {
		return false;
	}

	@Override
	public Scheduler getScheduler() {
		return this.scheduler;
	}

	@Override
	public SdkConfigCenter getSdkConfigCenter() {
		return this.configCenter;
	}

	/**
	 * Only the first constructor sets container, so after the second one only the created frame is
	 * emptied and hidden.
	 */
	public void hideSplash() {
		
		if (splashView != null) {
			splashView.removeAllViews();
			splashView.setVisibility(View.GONE);
		}
		
		if (container != null) {
			container.removeAllViews();
			container.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isGetinfoRefresh() {
		return false;
	}

	@Override
	public void isReadyLoadAd() {
		L.d_developer("AdsMOGO SDK", "getInfo finish");

		if (needsInit) {
			needsInit = false;
			scheduler.schedule(new ControllerStartTask(this), 0, TimeUnit.SECONDS);
		}

		// The core is created once per splash and takes whatever static listener is set at that
		// moment; later calls only restart rotation.
		if (this.core == null) {
			this.core = new SdkSplashCore(this, listener);
		}
		this.core.startRotate();
	}

	@Override
	public void isSplashNotGetInfo() {
		L.e("AdsMOGO SDK", "rom and service not configured");
		// Without configuration the host gets only onSplashClose, with no onSplashError.
		if (listener != null) {
			listener.onSplashClose();
		}
	}

	@Override
	public void setCloseButtonVisibility(int vis) {
		
	}
	
	public void setSdkSplashListener(SdkSplashListener listener) {
		// Writes the static field shared by all splashes. An existing core is updated only when it
		// has no listener yet, so a listener the core already holds is kept.
		this.listener = listener;

		if (core != null && core.getListener() == null) {
			core.setListener(listener);
		}
	}

}
