/*
 * Covers the network-21 banner, splash, interstitial, video and ad web page, all against the local
 * AdServer. setUp makes a fresh activity for each test, and place() puts an SdkLayout of the given
 * size into it and makes its window visible. tearDown ends that banner and destroys every
 * interstitial the test started. Hits are awaited through NetworkRun.awaitHit, and started
 * activities are read from the application shadow. The last test builds SdkWebView from the tap's
 * intent and drives the "ycmsdk" page interface, checking the intent, broadcast or load each call
 * produces.
 */
package com.fendedex.sdk.adp.network;

import static com.fendedex.apollo.Launch.find;
import static com.fendedex.apollo.NetworkSdkStart.findAd;
import static com.fendedex.apollo.NetworkSdkStart.listener;
import static com.fendedex.apollo.NetworkSdkStart.showWhenLoaded;
import static com.fendedex.apollo.NetworkSdkStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import adserver.AdServer;

import com.fendedex.apollo.Loop;
import com.fendedex.apollo.NetworkRun;
import com.fendedex.sdk.itl.SdkInterstitial;
import com.fendedex.sdk.itl.SdkInterstitialListener;
import com.fendedex.sdk.splash.SdkSplash;
import com.fendedex.sdk.splash.SdkSplashListener;
import com.fendedex.sdk.util.SdkSplashMode;
import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.ycm.android.ads.views.AdWebView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Network 21: its banner, splash, interstitial and video run in the bundled network SDK (its
 * stand-in), which gets the ad from the stand-in server; a tap opens SdkWebView's ad web mode,
 * whose page calls reach WebJsBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class Network21Test {

	private Activity activity;
	/**
	 * Names of the listener callbacks received, in order.
	 */
	private final List<String> calls = new ArrayList<String>();
	/** The banner and interstitials a test starts; they end with it, so none counts into the next test. */
	private SdkLayout shown;
	/**
	 * Every interstitial shown, destroyed in tearDown.
	 */
	private final List<SdkInterstitial> interstitials = new ArrayList<SdkInterstitial>();

	@Before
	public void setUp() {
		AdServer.start();
		AdServer.setAnswering(true);
		AdServer.clearHits();
		// bannerSetupErrorEndsTheTurnBlank replaces this with a NoLocationActivity before it calls
		// place().
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (shown != null) {
			shown.clearThread();
		}
		for (SdkInterstitial interstitial : interstitials) {
			interstitial.destroy();
		}
	}

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void waitForHit(String part) throws Exception {
		// The failure message is the expected part, so a failing test names the missing hit.
		assertTrue(part, NetworkRun.awaitHit(part));
	}

	/** A banner of the size on the screen. */
	private SdkLayout place(int size) {
		FrameLayout content = new FrameLayout(activity);
		activity.setContentView(content);
		// Size 0 is the banner the network knows; bannerOfAnotherSizeEndsTheTurnBlank passes 4.
		shown = new SdkLayout(activity, "NETSDK21", size);
		content.addView(shown);
		// the window manager's part, which Robolectric's legacy graphics leaves out: the window shows
		content.dispatchWindowVisibilityChanged(View.VISIBLE);
		return shown;
	}

	/** A banner on the screen, once its ad is shown. */
	private SdkLayout banner() throws Exception {
		SdkLayout layout = place(0);
		// The ad must appear within 20 seconds.
		assertTrue(Loop.until(() -> findAd(layout) != null, 20000));
		return layout;
	}

	/** Shows the interstitial as soon as it has loaded; its dialog. */
	private Dialog show(SdkInterstitial interstitial) throws Exception {
		// Added before the wait, so tearDown destroys the interstitial even if the wait fails.
		interstitials.add(interstitial);
		assertTrue(showWhenLoaded(interstitial, 20000));
		assertTrue(calls.contains("onShowInterstitialScreen"));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void bannerIsShownCountedAndItsTapOpensTheAdWebPage() throws Exception {
		SdkLayout layout = banner();
		assertEquals("Apollo Radio - tune in free", find(layout, TextView.class).getText());
		// bk=0 marks the banner as shown; the failure tests expect bk=1 instead.
		waitForHit("stat.ashx?aid=netsdk21&cn=us&adtype=1&nts=n21_21&bk=0");
		tap(findAd(layout));
		waitForHit("imp.fendedex.example/clk/NETSDK21/us/n21/21/");
		Intent page = nextStarted();
		assertEquals(SdkWebView.class.getName(), page.getComponent().getClassName());
		// The isaXdXcXhXiXnXa flag is set, and the page address is in browserurl.
		assertTrue(page.getBooleanExtra("isaXdXcXhXiXnXa", false));
		assertEquals("http://ycm.fendedex.example/page/b21", page.getStringExtra("browserurl"));
	}

	/** A host whose location service call fails. */
	public static class NoLocationActivity extends Activity {
		@Override
		public Object getSystemService(String name) {
			// Only the location service call fails; every other service comes from the normal
			// activity.
			if (LOCATION_SERVICE.equals(name)) {
				throw new IllegalStateException("location service unavailable");
			}
			return super.getSystemService(name);
		}
	}

	/** The banner's setup error is a failed request: the turn ends blank, no ad is counted shown. */
	@Test
	public void bannerSetupErrorEndsTheTurnBlank() throws Exception {
		// Must come before place(), which reads the activity field.
		activity = Robolectric.buildActivity(NoLocationActivity.class).setup().get();
		place(0);
		waitForHit("stat.ashx?aid=netsdk21&cn=us&adtype=1&nts=n21_21&bk=1");
		// A blank turn counts no shown ad at all.
		assertEquals(0, AdServer.hits("nts=n21_21&bk=0").size());
	}

	/** A size the banner does not know fails the request, as a size it does not allow does. */
	@Test
	public void bannerOfAnotherSizeEndsTheTurnBlank() throws Exception {
		// Size 4 fails the request just as the setup error does, with bk=1.
		place(4);
		waitForHit("stat.ashx?aid=netsdk21&cn=us&adtype=1&nts=n21_21&bk=1");
	}

	@Test
	public void splashIsShownForItsTimeThenCloses() throws Exception {
		new SdkSplash(activity, "NETSDK21", SdkSplashMode.FULLSCREEN)
				.setSdkSplashListener(listener(SdkSplashListener.class, calls));
		assertTrue(Loop.until(() -> calls.contains("onSplashSucceed"), 20000));
		View decor = activity.getWindow().getDecorView();
		assertNotNull(findAd(decor));
		waitForHit("exmet.ashx?appid=NETSDK21&nid=n21");
		// Three seconds of main-looper time let the splash timer run out. The last callback must
		// then be onSplashClose, and the ad must be gone from the window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("onSplashClose", calls.get(calls.size() - 1));
		assertNull(findAd(decor));
	}

	@Test
	public void interstitialCountsTheTapAndClosesOnItsButton() throws Exception {
		SdkInterstitial interstitial = new SdkInterstitial(activity, "NETSDK21");
		interstitial.setSdkInterstitialListener(listener(SdkInterstitialListener.class, calls));
		Dialog dialog = show(interstitial);
		// Tapping fires the click callback and opens the ad web page with the isaXdXcXhXiXnXa flag
		// set.
		tap(findAd(dialog.getWindow().getDecorView()));
		assertTrue(calls.contains("onInterstitialClickAd"));
		assertTrue(nextStarted().getBooleanExtra("isaXdXcXhXiXnXa", false));
		// Clicking the Button in the dialog closes it and fires the close callback.
		find(dialog.getWindow().getDecorView(), Button.class).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(calls.contains("onInterstitialCloseAd"));
	}

	@Test
	public void videoPlaysForItsTimeThenCloses() throws Exception {
		// The third argument, true, makes this the video interstitial.
		SdkInterstitial video = new SdkInterstitial(activity, "NETSDK21", true);
		video.setSdkInterstitialListener(listener(SdkInterstitialListener.class, calls));
		Dialog dialog = show(video);
		// The video is not closed right after it shows; five seconds of looper time end it.
		assertFalse(calls.contains("onInterstitialCloseAd"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(dialog.isShowing());
		assertTrue(calls.contains("onInterstitialCloseAd"));
	}

	@Test
	public void adWebPageCallsReachTheBrowser() throws Exception {
		SdkLayout layout = banner();
		findAd(layout).performClick();
		// Robolectric does not start activities itself, so the page is built from the intent the
		// tap started.
		SdkWebView page = Robolectric.buildActivity(SdkWebView.class, nextStarted()).setup().get();
		AdWebView web = find(page.getWindow().getDecorView(), AdWebView.class);
		AdWebView.PageCalls js = (AdWebView.PageCalls) shadowOf(web).getJavascriptInterface("ycmsdk");

		// loadsdkinfo comes first; adClick then sends the click request.
		js.call("loadsdkinfo", "{}");
		js.call("adClick", "{}");
		// The condition is always false, so this only waits 100 milliseconds before the click hit
		// is awaited.
		Loop.until(() -> false, 100);
		waitForHit("ycm.fendedex.example/click?id=b21");

		// The times are local; the expected begin time is parsed with the same pattern in the
		// default time zone, so both sides agree.
		js.call("addcalendar", "{\"summary\":\"Concert\",\"start\":\"2030-01-01 20:00:00\",\"end\":\"2030-01-01 22:00:00\"}");
		shadowOf(Looper.getMainLooper()).idle();
		Intent event = nextStarted();
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals("Concert", event.getStringExtra(Events.TITLE));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-01 20:00:00").getTime(),
				event.getLongExtra("beginTime", 0));

		js.call("setShareContent", "{}");
		js.call("share", "{}");
		shadowOf(Looper.getMainLooper()).idle();
		// share starts a chooser, whose EXTRA_INTENT holds the share intent; that intent's text is
		// the page address.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://ycm.fendedex.example/page/b21", share.getStringExtra(Intent.EXTRA_TEXT));

		String picture = "http://ycm.fendedex.example/img/banner.png";
		js.call("addbookmark", "{\"title\":\"Ad\",\"icon\":\"" + picture + "\",\"url\":\"http://x.example/\"}");
		js.call("addpicture", "{\"url\":\"" + picture + "\"}");
		// Both calls fetch the image before they broadcast, so the broadcasts are polled for up to
		// 10 seconds.
		assertTrue(Loop.until(() -> broadcast("com.android.launcher.action.INSTALL_SHORTCUT") != null
				&& broadcast(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE) != null, 10000));
		Bitmap icon = broadcast("com.android.launcher.action.INSTALL_SHORTCUT").getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		// The shortcut icon is the fetched picture, 320 pixels wide.
		assertEquals(320, icon.getWidth());

		js.call("openweb", "{\"url\":\"http://ycm.fendedex.example/page/b21-more\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// openweb loads the new page in the same AdWebView instead of starting an activity.
		assertEquals("http://ycm.fendedex.example/page/b21-more", shadowOf(web).getLastLoadedUrl());
		js.call("closeweb", "{}");
		shadowOf(Looper.getMainLooper()).idle();
		// closeweb finishes the SdkWebView activity.
		assertTrue(page.isFinishing());
	}

	/**
	 * Returns the first recorded broadcast with the action, or null if none has been sent.
	 */
	private Intent broadcast(String action) {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}
}
