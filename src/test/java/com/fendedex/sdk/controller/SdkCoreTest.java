/*
 * Runs an SdkLayout banner in a Robolectric activity against the local AdServer. Its listener
 * records each custom event slot the SDK asks for and answers every slot with
 * BannerExample.HouseAdapter. The app id picks the server's config: BANNER_ROTATE and BANNER_BLANK
 * each have their own, and YOUR_MOGO_APP_ID takes a variant through -Dad. Tests poll AdServer for
 * the stat hits, then read the layout's first child to see what was shown.
 */
package com.fendedex.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adserver.AdServer;

import com.fendedex.apollo.BannerExample;
import com.fendedex.apollo.Loop;
import com.fendedex.sdk.adapter.SdkCustomEventPlatformEnum;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.webview.SdkWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** S3: the banner's rotation, as a host screen runs it with the example's custom event adapter. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

	/** BANNER_ROTATE: e82 (weight, no fill), s29 (no adapter here), e81 (shown); cycle 1 s. */
	private static final String TURN = "nts=e82_82,e81_81&bk=0";
	/**
	 * The stat URLs carry the app id in lower case, as the banner_rotate check below also shows.
	 * This prefix matches any stat of YOUR_MOGO_APP_ID.
	 */
	private static final String STAT = "stat.ashx?aid=your_mogo_app_id";

	/**
	 * Every slot the SDK asked the listener for, in order.
	 */
	private final List<SdkCustomEventPlatformEnum> slots = new ArrayList<SdkCustomEventPlatformEnum>();
	private boolean initFinished;
	private SdkLayout layout;

	@Before
	public void setUp() {
		// Each test starts with an answering server and no old hits, and SdkLayout.clear() runs
		// before any layout is built.
		AdServer.start();
		AdServer.setAnswering(true);
		AdServer.clearHits();
		SdkLayout.clear();
	}

	@After
	public void tearDown() {
		// Stops the layout's thread so it sends no more stats into the next test. The -Dad
		// property is cleared because it would otherwise switch a later test's config.
		layout.clearThread();
		System.clearProperty("ad");
	}

	/**
	 * With manualRefresh true the turns wait for refreshAd, as manualRefreshWaitsForRefreshAd
	 * checks.
	 */
	private void banner(String appId, boolean manualRefresh) {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
		Activity activity = screen.get();
		layout = new SdkLayout(activity, appId, manualRefresh);
		layout.setSdkListener(new SdkListener() {
			public void onInitFinish() {
				initFinished = true;
			}
			public boolean onCloseAd() {
				return false;
			}
			public void onCloseMogoDialog() {
			}
			// Every slot gets the same class, so whichever slot a ration uses shows the house ad.
			public Class<?> getCustomEvemtPlatformAdapterClass(SdkCustomEventPlatformEnum slot) {
				slots.add(slot);
				return BannerExample.HouseAdapter.class;
			}
		});
		activity.setContentView(layout);
		screen.start().resume().visible();
		// the window's part, which Robolectric leaves out without native graphics
		layout.dispatchWindowVisibilityChanged(View.VISIBLE);
	}

	@Test
	public void aFailedRequestGoesOnByPriorityAndTheShownAdIsCountedEachCycle() throws Exception {
		banner("BANNER_ROTATE", false);
		// Two hits of the TURN stat mean two cycles ran with the same e82-then-e81 order.
		assertTrue(Loop.until(() -> AdServer.hits(TURN).size() >= 2, 20000));
		// Slot 2 is asked for before slot 1, matching e82 before e81 in TURN.
		assertEquals(List.of(SdkCustomEventPlatformEnum.SdkCustomEventPlatform_2,
				SdkCustomEventPlatformEnum.SdkCustomEventPlatform_1), slots.subList(0, 2));
		// The house adapter's text inside the layout's first child shows that its ad is the one on
		// screen.
		assertEquals("House ad house-1 (House)",
				((TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void focusLossPausesAndItsReturnStartsATurn() throws Exception {
		banner("BANNER_ROTATE", false);
		assertTrue(Loop.until(() -> !AdServer.hits(TURN).isEmpty(), 20000));
		// The 500 ms wait lets a turn already under way send its stat before the hits are cleared.
		// After that, only stats sent during the pause are counted.
		layout.onWindowFocusChanged(false);
		Loop.until(() -> false, 500);
		AdServer.clearHits();
		// 2.5 s spans more than two 1 s cycles, so a rotation that kept running would have sent
		// stats.
		Loop.until(() -> false, 2500);
		assertEquals(List.of(), AdServer.hits("stat.ashx?aid=banner_rotate"));
		layout.onWindowFocusChanged(true);
		assertTrue(Loop.until(() -> !AdServer.hits(TURN).isEmpty(), 5000));
	}

	@Test
	public void aTurnWithoutAnAdIsCountedBlank() throws Exception {
		banner("BANNER_BLANK", false);
		// bk=1 marks the turn as blank, where turns that showed an ad carry bk=0.
		assertTrue(Loop.until(() -> !AdServer.hits("nts=e82_82&bk=1").isEmpty(), 20000));
	}

	/** With a cycle of 30 s or more each turn waits for the host's refreshAd. */
	@Test
	public void manualRefreshWaitsForRefreshAd() throws Exception {
		banner("YOUR_MOGO_APP_ID", true);
		assertTrue(Loop.until(() -> initFinished, 20000));
		// A second passes after init without a stat, so no turn starts on its own.
		Loop.until(() -> false, 1000);
		assertEquals(List.of(), AdServer.hits(STAT));
		layout.refreshAd();
		assertTrue(Loop.until(() -> AdServer.hits(STAT).size() == 1, 5000));
		// The pause keeps the second refreshAd apart from the first turn. The count then rising to
		// 2 shows exactly one turn per call.
		Loop.until(() -> false, 500);
		layout.refreshAd();
		assertTrue(Loop.until(() -> AdServer.hits(STAT).size() == 2, 5000));
	}

	/** -Dad=custom: the custom ad stubs/server/data/custom/b27.json; its image is the banner. */
	@Test
	public void aCustomAdRationShowsItsImage() throws Exception {
		System.setProperty("ad", "custom");
		banner("YOUR_MOGO_APP_ID", false);
		assertTrue(Loop.until(() -> !AdServer.hits("track/imp?ad=b27").isEmpty(), 20000));
		// The custom ration is counted once under nts=b27_27, besides the ad's own impression
		// tracker.
		assertEquals(1, AdServer.hits("nts=b27_27&bk=0").size());
		// An ImageView, not the house TextView, is what the banner shows.
		assertTrue(((ViewGroup) layout.getChildAt(0)).getChildAt(0) instanceof ImageView);
	}

	/**
	 * -Dad=s2s: the reply data/s2s/b2000.xml lists e82, which has no ad, then the custom ad b27,
	 * which is shown; a tap counts the s2s click and opens the ad's link.
	 */
	@Test
	public void anS2sRationShowsTheFirstNetworkOfItsReplyWithAnAd() throws Exception {
		System.setProperty("ad", "s2s");
		banner("YOUR_MOGO_APP_ID", false);
		assertTrue(Loop.until(() -> !AdServer.hits("track/imp?ad=s2s-201").isEmpty(), 20000));
		// Only slot 2 is asked for, for e82, so the custom ad b27 is not served through a custom
		// event slot.
		assertEquals(List.of(SdkCustomEventPlatformEnum.SdkCustomEventPlatform_2), slots);
		// b27 is fetched once through the custom path.
		assertEquals(1, AdServer.hits("/custom/326/YOUR_MOGO_APP_ID/b27/").size());
		View ad = layout.getChildAt(0);
		// The tap goes to the centre of the shown ad in the layout's coordinates; a DOWN and then
		// an UP make the click.
		float x = ad.getLeft() + ad.getWidth() / 2f;
		float y = ad.getTop() + ad.getHeight() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(Loop.until(() -> !AdServer.hits("api2.fendedex.example/clk/326/YOUR_MOGO_APP_ID/sid-201/1027").isEmpty(), 5000));
		assertEquals(SdkWebView.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
