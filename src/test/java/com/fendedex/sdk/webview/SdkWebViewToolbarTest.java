/*
 * Robolectric tests of the browser's toolbar, run with native graphics so that the pixels of the
 * button images can be read. Buttons are found by id: 1 back, 2 next, 3 reload, 4 share, 5 close
 * and 6 stop, where 3 and 6 take turns in the hierarchy as loading starts and ends. State is
 * judged by comparing image colours before and after, never against fixed values, and every action
 * in these tests is triggered by ACTION_UP.
 */
package com.fendedex.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** S5: the browser's toolbar, its buttons and their states. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkWebViewToolbarTest {

	static void touch(View button, int action) {
		// Sends one event with the given action at (1, 1), inside the button.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/** The colour of the button's image, which tells its state. */
	static int colour(View button) {
		// Samples the pixel at (8, 16); the value only means something when compared with another
		// button or another moment.
		return ((BitmapDrawable) ((ImageView) button).getDrawable()).getBitmap().getPixel(8, 16);
	}

	@Test
	public void loadingShowsStopAndTheFinishedPageEnablesBackOnly() {
		SdkWebView browser = SdkWebViewTest.open(new Intent().putExtra("link", SdkWebViewTest.PAGE)
				.putExtra("sendClickSingleton", ""));
		ShadowWebView page = shadowOf(browser.webView);
		View back = browser.findViewById(1);
		View next = browser.findViewById(2);
		// Read before any history exists, so this is the disabled colour.
		int disabled = colour(back);
		touch(back, MotionEvent.ACTION_UP);
		// A tap on the disabled back button must not reach the web view.
		assertEquals(0, page.getGoBackInvocations());

		// the engine's part: a link on the page was followed
		page.pushEntryToHistory(SdkWebViewTest.PAGE);
		// Two entries with the second one current: back is possible, forward is not.
		page.pushEntryToHistory(SdkWebViewTest.PAGE + "2");
		WebChromeClient engine = page.getWebChromeClient();
		engine.onProgressChanged(browser.webView, 40);
		assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
		// While loading, reload is out of the hierarchy and stop is in it.
		assertNull(browser.findViewById(3));
		int stop = colour(browser.findViewById(6));

		engine.onProgressChanged(browser.webView, 100);
		// Lets the main looper run the updates posted for the finished load.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, browser.progressBar.getVisibility());
		assertNull(browser.findViewById(6));
		assertNotEquals(stop, colour(browser.findViewById(3)));
		// Back now differs from its disabled colour, while next keeps it.
		assertNotEquals(disabled, colour(back));
		assertEquals(disabled, colour(next));
		touch(back, MotionEvent.ACTION_UP);
		touch(next, MotionEvent.ACTION_UP);
		touch(browser.findViewById(3), MotionEvent.ACTION_UP);
		// Of the three taps, only back and reload act; next stays disabled.
		assertEquals(1, page.getGoBackInvocations());
		assertEquals(0, page.getGoForwardInvocations());
		assertEquals(1, page.getReloadInvocations());
	}

	@Test
	public void pressedButtonShowsThePressedBackgroundUntilReleased() {
		SdkWebView browser = SdkWebViewTest.open(new Intent().putExtra("link", SdkWebViewTest.PAGE)
				.putExtra("sendClickSingleton", ""));
		View close = browser.findViewById(5);
		touch(close, MotionEvent.ACTION_DOWN);
		// DOWN swaps in the pressed background instance, and UP puts back the normal one.
		assertSame(browser.barBackgroundPressed, close.getBackground());
		touch(close, MotionEvent.ACTION_UP);
		assertSame(browser.barBackground, close.getBackground());
	}

	@Test
	public void shareOffersTheLinkToOtherApps() {
		SdkWebView browser = SdkWebViewTest.open(new Intent().putExtra("link", SdkWebViewTest.PAGE)
				.putExtra("sendClickSingleton", ""));
		touch(browser.findViewById(4), MotionEvent.ACTION_UP);
		Intent chooser = shadowOf(browser).getNextStartedActivity();
		// The send intent is wrapped in a chooser and carries the page address as its text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(SdkWebViewTest.PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
