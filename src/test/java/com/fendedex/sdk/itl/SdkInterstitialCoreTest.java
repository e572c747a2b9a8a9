/*
 * Tests the interstitial core with TestEvent, a custom event adapter the host returns for slot 1.
 * A test calls its methods to make the ad load, go stale or fail. TestEvent.last holds the adapter
 * built most recently, and a change in it shows that the core asked for the next ad. ItlRecorder
 * records the callbacks, where this ration appears as Event1.
 */
package com.fendedex.sdk.itl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fendedex.apollo.Loop;
import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.adapter.SdkInterstitialCustomEventPlatformAdapter;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.webview.InterstitialDialog;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The interstitial core's states: waiting for an ad, a stale ad, a close the host handles. */
@RunWith(RobolectricTestRunner.class)
public class SdkInterstitialCoreTest {

	/** A host's custom event class whose network loads when the test says so and shows a dialog. */
	public static class TestEvent extends SdkInterstitialCustomEventPlatformAdapter {
		/**
		 * Set by each constructor and reset in setUp, so polling it waits for this test's adapter.
		 */
		static TestEvent last;

		public TestEvent(SdkConfigInterface configInterface, Ration ration) {
			super(configInterface, ration);
			last = this;
		}

		/**
		 * Left empty so that nothing loads until the test calls load().
		 */
		public void startRequestInterstitialAd() {
		}

		/**
		 * Shows an InterstitialDialog with a close button over a blank view, then reports the
		 * show, which the host receives as "show Event1".
		 */
		public void startShowInterstitialAd() {
			InterstitialDialog dialog = new InterstitialDialog(getCurrActivity());
			dialog.setAdapter(this);
			dialog.showWithCloseButton(new View(getCurrActivity()), true);
			dialog.show();
			notifyAdsmogoAdShowSuccess();
		}

		public void onFinishClearCache() {
		}

		/**
		 * Reports a successful load, as the network would.
		 */
		void load() {
			notifyAdsmogoAdRequestAdSuccess();
		}

		/**
		 * Marks the loaded ad as stale, as its timeout would.
		 */
		void stale() {
			onStaleDatedTimeOut();
		}

		/**
		 * Reports a failed load, as the network would.
		 */
		void fail() {
			notifyAdsmogoAdRequestAdFail();
		}
	}

	private final ItlRecorder host = new ItlRecorder();
	private SdkInterstitial interstitial;

	@Before
	public void setUp() throws Exception {
		TestEvent.last = null;
		host.eventClass = TestEvent.class;
		// The app id ITL_EVENT with no -Dad variant.
		interstitial = host.start("ITL_EVENT", null);
	}

	@After
	public void stop() {
		host.stop();
	}

	private void loaded() throws Exception {
		assertTrue(Loop.until(() -> TestEvent.last != null, 30000));
		TestEvent.last.load();
	}

	@Test
	public void aShowAskedBeforeTheAdLoadedWaitsForIt() throws Exception {
		interstitial.showAd(true);
		// showAd before any load puts the core into waiting.
		assertTrue(Loop.until(interstitial::isWaiting, 30000));
		loaded();
		assertTrue(Loop.until(() -> host.calls.contains("show Event1"), 5000));
		// "waiting true" is reported when the show is asked, and "waiting false" once the ad is
		// ready and shown.
		assertEquals(List.of("waiting true", "waiting false", "show Event1"), host.calls);
		assertFalse(interstitial.isWaiting());
	}

	@Test
	public void aStaleAdIsNotShownButReplaced() throws Exception {
		// Tells the core, through onInterstitialStaleDated, to drop the stale ad and request
		// another.
		host.replaceStale = true;
		loaded();
		TestEvent stale = TestEvent.last;
		stale.stale();
		interstitial.showAd(false);
		// The 300 ms pause proves nothing was shown: only the stale callback and a "waiting false"
		// were recorded.
		Loop.until(() -> false, 300);
		assertEquals(List.of("stale Event1", "waiting false"), host.calls);
		assertTrue("the next ad is requested", Loop.until(() -> TestEvent.last != stale, 5000));
		TestEvent.last.load();
		interstitial.showAd(false);
		assertTrue(Loop.until(() -> host.calls.contains("show Event1"), 5000));
	}

	@Test
	public void afterAFailedLoadTheNextAdIsRequestedOnTheHandlersThread() throws Exception {
		assertTrue(Loop.until(() -> TestEvent.last != null, 30000));
		TestEvent failed = TestEvent.last;
		SdkInterstitialCore core = failed.getSdkInterstitialCore().get();
		List<Thread> threads = new CopyOnWriteArrayList<Thread>();
		// Swaps adapterMap for a copy that records the thread of every put and remove, so the test
		// can see where the core changes it.
		core.adapterMap = new LinkedHashMap<String, WeakReference<SdkAdapter>>(core.adapterMap) {
			public WeakReference<SdkAdapter> put(String key, WeakReference<SdkAdapter> value) {
				threads.add(Thread.currentThread());
				return super.put(key, value);
			}

			public WeakReference<SdkAdapter> remove(Object key) {
				threads.add(Thread.currentThread());
				return super.remove(key);
			}
		};
		failed.fail();
		assertTrue("the next ad is requested", Loop.until(() -> TestEvent.last != failed, 5000));
		// Every change to the map after the failure ran on the main looper's thread.
		assertEquals("who changed the adapter map", Set.of(Looper.getMainLooper().getThread()), new HashSet<Thread>(threads));
	}

	@Test
	public void theHostCanHandleTheCloseButton() throws Exception {
		loaded();
		interstitial.showAd(false);
		assertTrue(Loop.until(() -> host.calls.contains("show Event1"), 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		host.closeHandled = true;
		closeButton(dialog).performClick();
		// closeHandled true means the host took the click, so the dialog stays open.
		assertTrue("the host keeps the ad on screen", dialog.isShowing());
		host.closeHandled = false;
		closeButton(dialog).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Loop.until(() -> host.calls.contains("close false"), 5000));
		// Both clicks reached the host, and only the second one closed the ad.
		assertEquals(List.of("waiting false", "waiting false", "show Event1", "close button", "close button", "close false"),
				host.calls);
	}

	private static ImageButton closeButton(Dialog dialog) {
		// Child 1 of the dialog's layout is the close button, as in
		// PublicCustomInterstitialAdapterTest.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		return (ImageButton) layout.getChildAt(1);
	}
}
