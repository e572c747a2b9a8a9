/*
 * Robolectric tests that put an SdkLayout into a running activity, wait for its init callback,
 * then call pushSubView with each transition value set in the current config's Extra, and dispatch
 * touches to check the close button and click counting. setUp resets the ad server's recorded hits
 * and SdkLayout's static state before the layout is built, so counts never include an earlier
 * test's requests. tearDown calls clearThread on the layout. The listener from setUp is the only
 * writer of initFinished and closeAsked.
 */
package com.fendedex.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.fendedex.apollo.BannerExample;
import com.fendedex.apollo.Loop;
import com.fendedex.sdk.adapter.SdkCustomEventPlatformEnum;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.flip.FlipAnimation;
import com.fendedex.sdk.model.obj.Extra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** S3: the banner view: the transition pushSubView plays, and the close button's hit test. */
@RunWith(RobolectricTestRunner.class)
public class SdkLayoutTest {

	private Activity activity;
	private SdkLayout layout;
	/**
	 * Set by onInitFinish and polled by setUp, which fails if it stays false for 20 seconds.
	 */
	private boolean initFinished;
	/**
	 * Counts onCloseAd calls; only the close test expects it to move, from 0 to 1.
	 */
	private int closeAsked;

	@Before
	public void setUp() throws Exception {
		AdServer.start();
		AdServer.setAnswering(true);
		AdServer.clearHits();
		SdkLayout.clear();
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
		activity = screen.get();
		layout = new SdkLayout(activity, "YOUR_MOGO_APP_ID");
		layout.setSdkListener(new SdkListener() {
			public void onInitFinish() {
				initFinished = true;
			}
			public boolean onCloseAd() {
				closeAsked++;
				// Returns false; the close test expects the banner to go GONE after this answer.
				return false;
			}
			public void onCloseMogoDialog() {
			}
			public Class<?> getCustomEvemtPlatformAdapterClass(SdkCustomEventPlatformEnum slot) {
				// Every slot is given the same adapter class, whatever platform the config names.
				return BannerExample.HouseAdapter.class;
			}
		});
		// The layout is set as content before start, resume and visible run, so it is already in
		// the window when the lifecycle reaches it.
		activity.setContentView(layout);
		screen.start().resume().visible();
		assertTrue(Loop.until(() -> initFinished, 20000));
	}

	@After
	public void tearDown() {
		layout.clearThread();
	}

	private Extra extra() {
		return layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
	}

	/** Pushes a new view as the core does, after the view last pushed, with the transition. */
	private ViewGroup push(int transition) {
		// Written into the live config, so the pushSubView below reads it.
		extra().transition = transition;
		ViewGroup view = new FrameLayout(activity);
		// The old view is always the one last pushed, so pushes chain one after another.
		layout.pushSubView(layout.lastSubView, view, 81, 400, 60);
		return view;
	}

	@Test
	public void theConfiguredTransitionIsPlayed() {
		ViewGroup first = push(0);
		ViewGroup second = push(3);
		// With 3, both views get a TranslateAnimation, and the old one stays attached while it
		// slides out.
		assertSame("3 slides the old view out", layout, first.getParent());
		assertTrue(first.getAnimation() instanceof TranslateAnimation);
		assertTrue(second.getAnimation() instanceof TranslateAnimation);
		ViewGroup third = push(0);
		// The push of third used 0, so second is detached at once.
		assertNull("0 swaps at once", second.getParent());
		push(1);
		// With 1, the animation is on the layout itself, and the old view third stays a child.
		assertTrue("1 flips the layout", layout.getAnimation() instanceof FlipAnimation);
		assertSame(layout, third.getParent());
	}

	@Test
	public void transition8PicksAnotherOneAtRandom() {
		// Thirty pushes give the random choice room; each outcome must be a flip on the layout or
		// an 800 ms view animation.
		for (int i = 0; i < 30; i++) {
			ViewGroup view = push(8);
			assertTrue(layout.getAnimation() instanceof FlipAnimation || view.getAnimation().getDuration() == 800);
			// Clears the flip so that the next round's check cannot pass on this round's
			// animation.
			layout.clearAnimation();
		}
	}

	@Test
	public void type35AfterType35SwapsAtOnce() throws Exception {
		layout.core = new SdkCore(layout, null);
		extra().transition = 3;
		ViewGroup first = new FrameLayout(activity);
		layout.core.requestAdSuccess(first, 35);
		// The second type-35 ad is sent only after the core reports the first one as current.
		assertTrue(Loop.until(() -> layout.core.getCurrentType() == 35, 5000));
		layout.core.requestAdSuccess(new FrameLayout(activity), 35);
		// Runs the work posted to the main looper before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(first.getParent());
	}

	private void tap(float x, float y) {
		// Only ACTION_DOWN is sent, at coordinates relative to the layout.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void theCloseButtonAsksTheHostAndHidesTheBannerATapElsewhereIsOneClick() throws Exception {
		// the window's part, which Robolectric leaves out without native graphics
		layout.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertTrue(Loop.until(() -> layout.closeButton != null && layout.closeButton.getWidth() > 0, 20000));
		tap(5, 5);
		// Two taps on the same ad must still give only one click request.
		tap(5, 5);
		assertTrue(Loop.until(() -> !AdServer.hits("/clk/YOUR_MOGO_APP_ID/us/e81/81/").isEmpty(), 5000));
		// Always waits the full 500 ms, giving a late second click time to reach the server.
		Loop.until(() -> false, 500);
		assertEquals("one click counted per ad", 1, AdServer.hits("/clk/").size());
		assertEquals(0, closeAsked);
		Rect button = new Rect();
		Rect banner = new Rect();
		layout.closeButton.getGlobalVisibleRect(button);
		layout.getGlobalVisibleRect(banner);
		// Subtracting the banner's origin from the global centre gives layout coordinates: a
		// button centred at x 300 in a banner starting at x 20 is tapped at x 280.
		tap(button.centerX() - banner.left, button.centerY() - banner.top);
		assertEquals(1, closeAsked);
		assertEquals(View.GONE, layout.getVisibility());
		// Hiding the banner is expected to stop the core's rotation as well.
		assertTrue("hidden, the rotation stops", layout.core.isStop);
	}
}
