/*
 * Robolectric tests that start the app's entry activity with the system property ad naming a
 * splash config on AdServer. Each test waits for the splash image or the next activity, then
 * checks the host listener's calls logged under OPEN and the tracking requests the server
 * received. Before each test, the hits and SdkConfigCenter.dataCache are cleared, so a config
 * cached by an earlier test is never reused; after it, the property is removed. The last test
 * skips the app and builds SdkSplash and SdkSplashCore directly, reaching through reflection the
 * case where the adapter last built has been collected.
 */
package com.fendedex.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import adserver.AdServer;

import com.fendedex.apollo.Launch;
import com.fendedex.apollo.Loop;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.service.UpdateService;
import com.fendedex.sdk.splash.SdkSplash;
import com.fendedex.sdk.splash.SdkSplashCore;
import com.fendedex.sdk.splash.SdkSplashListener;
import com.fendedex.sdk.util.SdkSplashMode;
import com.raldaro.apolloMod.activities.MusicLibrary;
import com.raldaro.apolloMod.activities.OpenAcitivty;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The splash ad, from the app's start on the stand-in server (config and ads: stubs/server/data). */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

	@Before
	public void server() {
		AdServer.start();
		AdServer.clearHits();
		SdkConfigCenter.dataCache.clear();
	}

	@After
	public void clearAd() {
		System.clearProperty("ad");
	}

	/** Starts the app on the splash config that -Dad names; the ad's image once it shows, or null. */
	private static ImageView start(String ad) throws InterruptedException {
		// Must be set before the activity is built.
		System.setProperty("ad", ad);
		View root = Robolectric.buildActivity(OpenAcitivty.class).setup().get().getWindow().getDecorView();
		ImageView[] image = new ImageView[1];
		// The wait ends on either outcome: an ImageView under the decor view, or a started
		// activity queued because the splash ended without one. image[0] is set inside the
		// condition, so it stays null in the second case. peek leaves the intent in the queue for
		// later checks.
		Loop.until(() -> (image[0] = Launch.find(root, ImageView.class)) != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		return image[0];
	}

	/** The host listener's calls once the music library has opened. */
	private static List<String> closed() throws InterruptedException {
		assertNotNull(Loop.untilStarted(MusicLibrary.class, 10000));
		// Read only after the music library has started, so the listener has made all its calls.
		return Launch.logs("OPEN");
	}

	/** The number of server hits containing part, once one has come (counts go out on their own threads). */
	private static int hits(String part) throws InterruptedException {
		// Requests go out on their own threads, so the count is taken once the first matching hit
		// is there, waiting up to 2000 ms; if none comes, the wait times out and the count is 0.
		Loop.until(() -> !AdServer.hits(part).isEmpty(), 2000);
		return AdServer.hits(part).size();
	}

	@Test
	public void customAdIsShownCountedAndClosed() throws Exception {
		assertNotNull(start("custom"));
		// An ad that is shown and left alone reports success, then close.
		assertEquals(List.of("onSplashSucceed", "onSplashClose"), closed());
		// One impression goes to the network's counter and one to the ad's own tracker.
		assertEquals(1, hits("imp.fendedex.example/exmet.ashx?appid=YOUR_MOGO_APP_ID&nid=c27&appver=326&country=us&type=27&"));
		assertEquals(1, hits("/track/imp?ad=c27"));
	}

	@Test
	public void s2sAdIsShownCountedAndClosed() throws Exception {
		assertNotNull(start("s2s"));
		assertEquals(List.of("onSplashSucceed", "onSplashClose"), closed());
		assertEquals(1, hits("imp.fendedex.example/exmet.ashx?appid=YOUR_MOGO_APP_ID&nid=s2s-101&appver=326&country=us&type=2000&"));
		assertEquals(1, hits("/track/imp?ad=s2s-101"));
	}

	@Test
	public void tapOnAWebLinkCountsTheClickAndOpensTheLandingPage() throws Exception {
		// Tapping this config's image opens the landing page in SdkWebView instead of downloading.
		start("s2s").performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SdkWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://land.fendedex.example/page/S2sAd", page.getStringExtra("link"));
		// The real click is reported before the click, and no close comes while the landing page
		// is open.
		assertEquals(List.of("onSplashSucceed", "onSplashRealClickAd", "onSplashClickAd"), Launch.logs("OPEN"));
		assertEquals(1, hits("imp.fendedex.example/clk/YOUR_MOGO_APP_ID/us/s2s-101/2000/"));
		// A web-link click is counted three times: twice at the network's hosts and once at the
		// ad's tracker.
		assertEquals(1, hits("api2.fendedex.example/clk/326/YOUR_MOGO_APP_ID/sid-101/2000"));
		assertEquals(1, hits("/track/clk?ad=s2s-101"));
	}

	@Test
	public void tapOnADownloadLinkCountsTheClickStartsTheDownloadAndCloses() throws Exception {
		start("custom").performClick();
		// A download link starts UpdateService instead of a browser, and the splash then closes.
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://land.fendedex.example/apk/Standin.apk", download.getStringExtra("mogo_link"));
		assertEquals(List.of("onSplashSucceed", "onSplashRealClickAd", "onSplashClickAd", "onSplashClose"), closed());
		assertEquals(1, hits("imp.fendedex.example/clk/YOUR_MOGO_APP_ID/us/c27/27/"));
		assertEquals(1, hits("/track/clk?ad=c27"));
	}

	@Test
	public void adWithoutImageFallsThroughToTheNextRationAndEndsWithABlankCount() throws Exception {
		start("fallthrough");
		assertEquals(List.of("onSplashError", "onSplashClose"), closed());
		// The image is requested twice, and the config's two rations are each requested once
		// before the last one is counted as blank.
		assertEquals(2, AdServer.hits("/img/noimage.png").size());
		assertEquals(1, AdServer.hits("/exrequest.ashx?appid=YOUR_MOGO_APP_ID&nid=noimage&").size());
		assertEquals(1, hits("/exrequest.ashx?appid=YOUR_MOGO_APP_ID&nid=s2000&"));
		assertEquals(1, hits("blk.fendedex.example/blank.ashx?appid=YOUR_MOGO_APP_ID&nid=s2s-102&type=2000&"));
		// No impression is sent when no ad was shown.
		assertEquals(0, AdServer.hits("/exmet.ashx").size());
	}

	@Test
	public void rationsRunningOutAfterTheLastAdapterWasCollectedStillEndTheSplash() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkSplash splash = new SdkSplash(activity, "YOUR_MOGO_APP_ID", SdkSplashMode.FULLSCREEN);
		// Waits until the config center exists and holds at least one config.
		Loop.until(() -> splash.getSdkConfigCenter() != null && splash.getSdkConfigCenter().adsMogoConfigDataList.size() > 0, 10000);
		// Callbacks may come from another thread while this thread reads the list.
		List<String> calls = new CopyOnWriteArrayList<String>();
		SdkSplashCore core = new SdkSplashCore(splash, new SdkSplashListener() {
			public void onSplashClose() {
				calls.add("onSplashClose");
			}

			public void onSplashError(String msg) {
				calls.add("onSplashError");
			}

			public void onSplashRealClickAd(String message) {
			}

			public void onSplashClickAd(String message) {
			}

			public void onSplashSucceed() {
			}
		});
		// the last adapter built is no longer reachable: its weak reference is empty
		ReflectionHelpers.setField(core, "currentKey", "collected");
		((Map<String, WeakReference<Object>>) ReflectionHelpers.getField(core, "adapterMap")).put("collected", new WeakReference<Object>(null));
		// the retry after a failure goes through the config's two rations, which have no adapter here
		core.requestAdFail(null);
		// Waits for both calls, then checks that the error comes before the close.
		assertTrue(Loop.until(() -> calls.size() == 2, 5000));
		assertEquals(List.of("onSplashError", "onSplashClose"), calls);
	}
}
