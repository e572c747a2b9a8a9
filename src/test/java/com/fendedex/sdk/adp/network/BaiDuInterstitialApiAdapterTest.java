/*
 * Loads a network-44 interstitial for "NETSDK44" from the local AdServer and shows it as soon as
 * it has loaded. The test then taps it and closes it with the back key. A recording listener from
 * NetworkSdkStart keeps the names of the SdkInterstitialListener callbacks in calls, and each step
 * checks for the name it expects. The ad's text and landing link come from the AdServer's reply.
 */
package com.fendedex.sdk.adp.network;

import static com.fendedex.apollo.NetworkSdkStart.findAd;
import static com.fendedex.apollo.NetworkSdkStart.listener;
import static com.fendedex.apollo.NetworkSdkStart.showWhenLoaded;
import static com.fendedex.apollo.NetworkSdkStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import adserver.AdServer;

import com.fendedex.sdk.itl.SdkInterstitial;
import com.fendedex.sdk.itl.SdkInterstitialListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Network 44: the Baidu interstitial from the network's API, shown, tapped and closed. */
@RunWith(RobolectricTestRunner.class)
public class BaiDuInterstitialApiAdapterTest {

	@Test
	public void interstitialLoadsShowsCountsTheTapAndCloses() throws Exception {
		AdServer.start();
		AdServer.setAnswering(true);
		AdServer.clearHits();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<String>();
		SdkInterstitial interstitial = new SdkInterstitial(activity, "NETSDK44");
		// The listener adds each callback's method name to calls.
		interstitial.setSdkInterstitialListener(listener(SdkInterstitialListener.class, calls));
		// True once the interstitial has loaded and been shown within 20 seconds.
		assertTrue(showWhenLoaded(interstitial, 20000));
		assertTrue(calls.contains("onShowInterstitialScreen"));
		// The interstitial is a dialog, so the newest dialog holds the ad view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView ad = (TextView) findAd(dialog.getWindow().getDecorView());
		// Title and description share one TextView, joined by a newline.
		assertEquals("Apollo Lyrics\nEvery song, every word", ad.getText().toString());

		// A tap fires the click callback and starts the landing page, which has its address in the
		// link extra.
		tap(ad);
		assertTrue(calls.contains("onInterstitialClickAd"));
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://land.fendedex.example/page/ApolloLyrics", page.getStringExtra("link"));

		// A back press is a down then an up event. The looper is idled so the close can run before
		// the dialog is checked.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(calls.contains("onInterstitialCloseAd"));
		// Releases the interstitial so it does not count into other tests.
		interstitial.destroy();
	}
}
