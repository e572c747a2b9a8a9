/*
 * Runs a custom-event interstitial from request to close. ItlRecorder hosts an SdkInterstitial for
 * "ITL_EVENT", and its eventClass decides which class the host's listener hands over, here
 * HostEvent. HostEvent reports success as soon as it is asked to request or to show. Its
 * constructor keeps the newest instance in a static field, so the test can fire the click and the
 * close itself. The test then checks the exact sequence of listener calls and the stat and click
 * hits that reach the local AdServer.
 */
package com.fendedex.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import adserver.AdServer;

import com.fendedex.apollo.Loop;
import com.fendedex.sdk.itl.ItlRecorder;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.itl.SdkInterstitial;
import com.fendedex.sdk.model.obj.Ration;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Custom events (types 81 to 83): the class the host's listener hands over is built and run. */
@RunWith(RobolectricTestRunner.class)
public class SdkInterstitialCustomEventPlatformAdapterTest {

	/** The host's class: its network loads and shows at once. */
	public static class HostEvent extends SdkInterstitialCustomEventPlatformAdapter {
		/**
		 * The SDK builds this class itself, so the constructor stores each new instance here for
		 * the test to reach.
		 */
		static HostEvent last;

		public HostEvent(SdkConfigInterface configInterface, Ration ration) {
			super(configInterface, ration);
			last = this;
		}

		public void startRequestInterstitialAd() {
			notifyAdsmogoAdRequestAdSuccess();
		}

		public void startShowInterstitialAd() {
			notifyAdsmogoAdShowSuccess();
		}

		public void onFinishClearCache() {
		}
	}

	private final ItlRecorder host = new ItlRecorder();

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void theHostsClassLoadsShowsIsClickedAndClosed() throws Exception {
		host.eventClass = HostEvent.class;
		SdkInterstitial interstitial = host.start("ITL_EVENT", null);
		interstitial.showAd(true);
		// Waits up to 30 seconds for the show callback.
		assertTrue(Loop.until(() -> host.calls.contains("show Event1"), 30000));
		// The ration reaches the event, and its first app id reads "a1".
		assertEquals("a1", HostEvent.last.getAPPID_1());
		HostEvent.last.notifyAdsmogoAdClicked();
		HostEvent.last.notifyAdsmogoAdCloseed();
		// The expected order is: the waiting flag goes true then false around loading, then the
		// show is asked for and shown for real, then the click, then the close with false.
		assertEquals(List.of("waiting true", "waiting false", "show Event1", "real Event1", "click Event1", "close false"),
				host.calls);
		// The shared stat query; the request hits end in 1 and 3 and the impression hit in 4. The
		// 1 may be hit any number of times, while the 3, the 4 and the click must each be hit
		// exactly once.
		String stat = "fendedex.example/stat.ashx?aid=ITL_EVENT&cn=us&adtype=6&nts=e81_81&bk=0&uuid=&ut=";
		assertTrue("request, show asked, shown and click reach the stand-in", Loop.until(() ->
				AdServer.hits("req." + stat + "1").size() > 0 && AdServer.hits("req." + stat + "3").size() == 1
				&& AdServer.hits("imp." + stat + "4").size() == 1
				&& AdServer.hits("imp.fendedex.example/clk/ITL_EVENT/us/e81/81/6/0/0?uuid=").size() == 1, 10000));
	}
}
