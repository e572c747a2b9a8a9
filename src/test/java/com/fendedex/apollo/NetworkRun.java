/*
 * Sets up a host for one network type and then plays through it. The constructor starts AdServer,
 * creates a bare activity, attaches either an SdkLayout or an SdkInterstitial bound to config
 * "net<type>", and brings the activity fully on screen. awaitAd then turns the looper until an
 * ad's WebView can be found, asking the interstitial to show as needed. tap acts out the touch and
 * the link follow, and returns the landing activity. events records the interstitial listener's
 * calls; awaitAd reads it to stop asking for a show.
 */
package com.fendedex.apollo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import adserver.AdServer;

import com.fendedex.sdk.itl.ItlRecorder;
import com.fendedex.sdk.itl.SdkInterstitial;
import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.webview.SdkWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the adapter of one network type through its host object, as a host app does: a plain
 * activity with an SdkLayout (banner), or an SdkInterstitial that it asks to show. The stand-in
 * serves the config "net<type>": a ration whose slot has no ad, then one whose slot has. The web
 * engine's part is LoadingWebView's (a test or start using this has it as a shadow); tap() plays
 * the user's.
 */
public final class NetworkRun {

	public final Activity activity;
	public final SdkLayout banner;
	public final SdkInterstitial interstitial;
	public final ItlRecorder events = new ItlRecorder();

	private NetworkRun(int type, boolean isInterstitial) {
		AdServer.start();
		// what the host's onCreate does, then the activity comes on screen
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).create();
		// The banner or interstitial is attached between create and start, as in a host's
		// onCreate, so the SDK sees its views before the activity is resumed.
		activity = host.get();
		if (isInterstitial) {
			banner = null;
			interstitial = new SdkInterstitial(activity, "net" + type);
			interstitial.setSdkInterstitialListener(events);
		} else {
			interstitial = null;
			banner = new SdkLayout(activity, "net" + type);
			activity.setContentView(banner);
		}
		// The activity goes visible only after the content is set; the idle then runs what the SDK
		// posted while being attached.
		host.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		// the window manager's part that Robolectric leaves out: the app's window is visible
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
	}

	public static NetworkRun banner(int type) {
		return new NetworkRun(type, false);
	}

	public static NetworkRun interstitial(int type) {
		return new NetworkRun(type, true);
	}

	/** The shown ad's web view: in the banner, or in the interstitial's dialog once it shows; null after 20 s. */
	public WebView awaitAd() throws InterruptedException {
		WebView[] ad = new WebView[1];
		Loop.until(() -> {
			// showAd is called on every pass while the interstitial is not waiting and no "show"
			// has been recorded. It stops once the listener has seen the ad shown.
			if (interstitial != null && !interstitial.isWaiting() && events.last("show") == null) {
				// the host asks for the ad, shown as soon as one has loaded
				interstitial.showAd(true);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A banner is searched directly. An interstitial is searched only while its latest
			// dialog is showing, so a dismissed dialog yields no ad.
			View root = banner != null ? banner : dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
			ad[0] = root == null ? null : Launch.find(root, WebView.class);
			return ad[0] != null;
		}, 20000);
		return ad[0];
	}

	/**
	 * The user taps the ad: a touch on it, and the engine follows the link of its page, if any.
	 * Returns the landing page (SdkWebView) that it started, with its page loaded; null without one.
	 */
	public Activity tap(WebView ad) {
		long now = SystemClock.uptimeMillis();
		// DOWN and UP share one timestamp and sit at (5, 5) in the ad view's own coordinates.
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		// Takes the first href in single or double quotes from the last loadDataWithBaseURL data;
		// for example, href='page/1' gives page/1. Without a match the client is not asked to
		// follow anything.
		Matcher link = Pattern.compile("href=['\"]([^'\"]+)").matcher(shadowOf(ad).getLastLoadDataWithBaseURL().data);
		if (link.find()) {
			shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, link.group(1));
		}
		// The started intent is removed from the queue even when it is not an SdkWebView, in which
		// case null is returned.
		Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (landing == null || !SdkWebView.class.getName().equals(landing.getComponent().getClassName())) {
			return null;
		}
		Activity page = Robolectric.buildActivity(SdkWebView.class, landing).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/** What the host does when its screen goes: the banner's threads end, the interstitial is destroyed. */
	public void end() {
		if (banner != null) {
			// Only one of banner and interstitial is set, so this branch follows whichever host
			// this run was built with.
			banner.clearThread();
		} else {
			interstitial.destroy();
		}
	}

	/** Runs the main looper until the stand-in has a hit that contains part; false after 10 s. */
	public static boolean awaitHit(String part) throws InterruptedException {
		// AdServer.hits(part) lists the hits containing part; the wait ends as soon as one exists.
		return Loop.until(() -> !AdServer.hits(part).isEmpty(), 10000);
	}
}
