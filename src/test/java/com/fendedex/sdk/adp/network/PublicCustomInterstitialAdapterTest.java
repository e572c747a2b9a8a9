/*
 * Drives an interstitial through ItlRecorder against the local AdServer running its "custom"
 * config variant, then works the ad's dialog by hand: a tap on the ad, a tap on the close button,
 * and a second showAd that must end in an automatic close. Two things are checked: the recorder's
 * ordered call list and the hits AdServer recorded. Both are valid only because ItlRecorder.start
 * cleared them.
 */
package com.fendedex.sdk.adp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import adserver.AdServer;

import com.fendedex.apollo.Loop;
import com.fendedex.sdk.itl.ItlRecorder;
import com.fendedex.sdk.itl.SdkInterstitial;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The interstitial from a custom-ad ration: loaded, shown, clicked, closed, closed by itself, counted. */
@RunWith(RobolectricTestRunner.class)
public class PublicCustomInterstitialAdapterTest {

	private final ItlRecorder host = new ItlRecorder();

	@After
	public void stop() {
		// Destroying the interstitial keeps it from sending anything into the next test, and it
		// clears the -Dad variant.
		host.stop();
	}

	@Test
	public void theCustomAdShowsCountsItsClickAndCloses() throws Exception {
		SdkInterstitial interstitial = host.start("YOUR_MOGO_APP_ID", "custom");
		interstitial.showAd(true);
		assertTrue(Loop.until(() -> host.calls.contains("show Custom"), 30000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content view holds one layout; its child 0 is the ad and child 1 the close
		// button, and the two clicks below rely on that order.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(0).performClick();
		// A click on this ad starts a service, not an activity, so the link is read from the next
		// started service's "mogo_link" extra.
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("link type 2 downloads", "http://land.fendedex.example/apk/Standin.apk",
				download.getStringExtra("mogo_link"));
		layout.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Loop.until(() -> host.calls.contains("close false"), 5000));
		// "close button" comes before "close false": the button callback runs first, then the
		// close is reported as not automatic.
		assertEquals(List.of("waiting true", "waiting false", "show Custom", "real Custom", "click Custom", "close button", "close false"),
				host.calls);
		String stat = "fendedex.example/stat.ashx?aid=YOUR_MOGO_APP_ID&cn=us&adtype=6&nts=c27_27&bk=0&uuid=&ut=";
		// Every list must hold exactly one hit, so a doubled count fails. The request stat ends in
		// ut=1, the shown stat in ut=4, and the ad's own impression and click trackers follow.
		assertTrue("request, shown and click reach the stand-in, and the ad's own trackers", Loop.until(() ->
				AdServer.hits("req." + stat + "1").size() == 1 && AdServer.hits("imp." + stat + "4").size() == 1
				&& AdServer.hits("imp.fendedex.example/clk/YOUR_MOGO_APP_ID/us/c27/27/6/0/3?uuid=").size() == 1
				&& AdServer.hits("track/imp?ad=c27").size() == 1 && AdServer.hits("track/clk?ad=c27").size() == 1, 10000));
		// the next ad comes 3 s after the close; it closes by itself after its display time, 3 s
		interstitial.showAd(true);
		assertTrue(Loop.until(() -> host.calls.contains("close true"), 15000));
		// Two shows in all: the one closed by the button and the one that closed by itself.
		assertEquals(2, host.calls.stream().filter("show Custom"::equals).count());
	}
}
