/*
 * Tests two s2s interstitial paths through ItlRecorder against the local AdServer: an ad drawn in
 * the adapter's WebView, and a video played in the SdkWebView activity. Robolectric's WebView and
 * media engine do nothing, so each test fires the page-finished or prepared callback itself. Each
 * test then taps with a raw touch event and checks the link that opened and the callback order.
 * Finally it polls AdServer for the stat, click and tracker hits.
 */
package com.fendedex.sdk.adp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import adserver.AdServer;

import com.fendedex.apollo.Launch;
import com.fendedex.apollo.Loop;
import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.itl.ItlRecorder;
import com.fendedex.sdk.model.obj.S2SVideoAd;
import com.fendedex.sdk.webview.SdkWebView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interstitial from an s2s ration, and the s2s video interstitial in SdkWebView's video mode. */
@RunWith(RobolectricTestRunner.class)
public class SdkItlAdapterTest {

	private final ItlRecorder host = new ItlRecorder();

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Returns the first SdkItlAdapter in the static SdkAdapter.mogoAdapterList, or null until one
	 * has been added, which is why callers poll it.
	 */
	private static SdkItlAdapter adapter() {
		for (Object adapter : SdkAdapter.mogoAdapterList) {
			if (adapter instanceof SdkItlAdapter) {
				return (SdkItlAdapter) adapter;
			}
		}
		return null;
	}

	/**
	 * Sends only an ACTION_DOWN at (1,1), with equal down and event times. The tests count this
	 * single event as the user's tap.
	 */
	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Pops the next activity intent Robolectric recorded. Each call consumes one, so two calls
	 * return different intents or null.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theS2sAdShowsCountsItsClickAndClosesByItself() throws Exception {
		// The list is static and outlives a test. It is emptied first so that adapter() cannot
		// return an adapter left by an earlier test.
		SdkAdapter.mogoAdapterList.clear();
		host.start("YOUR_MOGO_APP_ID", "s2s").showAd(true);
		// The adapter is listed before its webView is set, so both are polled.
		assertTrue(Loop.until(() -> adapter() != null && adapter().webView != null, 30000));
		SdkItlAdapter adapter = adapter();
		// Robolectric's WebView loads nothing: the test plays the engine, the page has finished
		shadowOf(adapter.webView).getWebViewClient().onPageFinished(adapter.webView, null);
		assertTrue(Loop.until(() -> host.calls.contains("show S2s"), 5000));
		touch(adapter.webView);
		String link = "http://land.fendedex.example/page/S2sAd";
		// Calling shouldOverrideUrlLoading directly plays the page navigating to the ad's link.
		// The touch above comes first, as a user's tap would.
		shadowOf(adapter.webView).getWebViewClient().shouldOverrideUrlLoading(adapter.webView, link);
		assertEquals("the landing page opens in the in-app browser", link, started().getStringExtra("link"));
		// Nothing closes the ad here, so the close comes from its own timer: "close true" after up
		// to 10 s.
		assertTrue(Loop.until(() -> host.calls.contains("close true"), 10000));
		assertEquals(List.of("waiting true", "waiting false", "show S2s", "real S2s", "click S2s", "close true"), host.calls);
		String stat = "fendedex.example/stat.ashx?aid=YOUR_MOGO_APP_ID&cn=us&adtype=6&nts=s2000_2000&bk=0&uuid=&ut=";
		// Besides the stat hits, the s2s click on api2 and the ad's own click tracker must each be
		// hit exactly once.
		assertTrue("request, shown, click and the s2s click reach the stand-in", Loop.until(() ->
				AdServer.hits("req." + stat + "1").size() == 1 && AdServer.hits("imp." + stat + "4").size() == 1
				&& AdServer.hits("imp.fendedex.example/clk/YOUR_MOGO_APP_ID/us/s2000/2000/6/0/0?uuid=").size() == 1
				&& AdServer.hits("api2.fendedex.example/clk/326/YOUR_MOGO_APP_ID/sid-101/1027").size() == 1
				&& AdServer.hits("track/clk?ad=s2s-101").size() == 1, 10000));
	}

	@Test
	public void theVideoPlaysInTheWebViewAndReportsStartClickEndAndClose() throws Exception {
		host.start("YOUR_MOGO_APP_ID", "video").showAd(true);
		// Robolectric only records the start, so the test waits for the SdkWebView intent and
		// builds the activity from it below.
		Intent play = Loop.untilStarted(SdkWebView.class, 30000);
		// The video ad travels as the serializable "s2s" extra.
		assertEquals("http://cfg.fendedex.example/video/v2000.mp4", ((S2SVideoAd) play.getSerializableExtra("s2s")).getVideoUrl());
		Activity player = Robolectric.buildActivity(SdkWebView.class, play).setup().get();
		VideoView video = Launch.find(player.getWindow().getDecorView(), VideoView.class);
		// the test plays the media engine: the video is ready
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(Loop.until(() -> host.calls.contains("show S2sVideo"), 5000));
		touch(video);
		assertEquals("http://land.fendedex.example/page/S2sVideo", started().getStringExtra("link"));
		// The first ImageView in the player's window is clicked as its close control, which
		// finishes the activity and yields "close false".
		Launch.find(player.getWindow().getDecorView(), ImageView.class).performClick();
		assertTrue(player.isFinishing());
		assertEquals(List.of("waiting true", "waiting false", "show S2sVideo", "real S2sVideo", "click S2sVideo", "close false"),
				host.calls);
		String stat = "fendedex.example/stat.ashx?aid=YOUR_MOGO_APP_ID&cn=us&adtype=6&nts=s2s-202_2000&bk=0&uuid=&ut=";
		// The shown stat is expected twice, and its form with videoend=1&videoplaytime=0 once, so
		// the video's end is reported as well as its start.
		assertTrue("request, start, click and end reach the stand-in", Loop.until(() ->
				AdServer.hits("req." + stat + "1").size() == 1 && AdServer.hits("imp." + stat + "4").size() == 2
				&& AdServer.hits("imp." + stat + "4&videoend=1&videoplaytime=0").size() == 1
				&& AdServer.hits("imp.fendedex.example/clk/YOUR_MOGO_APP_ID/us/s2s-202/2000/6/0/0?uuid=").size() == 1, 10000));
	}
}
