/*
 * Puts a network-39 banner on the screen and drives the page-event object that its web view
 * registers under "admore", checking which intent or service each event starts. adapter() finds
 * the live adapter in SdkAdapter.mogoAdapterList. The test then ends the page load by hand, which
 * sends the show log. next() runs the main looper before it reads the next started activity. The
 * dial event is followed by a click hit. downloadIsShowDialog is set, so the download waits for a
 * confirm dialog.
 */
package com.fendedex.sdk.adp.network;

import static com.fendedex.apollo.Launch.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.admore.mobile.lite.SZEventListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.fendedex.apollo.Loop;
import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.service.UpdateService;
import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.webview.SdkWebView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * Network 39: the AnMob banner's page, in the AdMore lite SDK (its stand-in), asks for actions that
 * AnMobEventListener carries out; the first one counts the click.
 */
@RunWith(RobolectricTestRunner.class)
public class AnMobAPIAdapterTest {

	private static AnMobAPIAdapter adapter() {
		// Loops over a copy, so adapters added or removed while it runs cannot break the loop.
		for (Object adapter : new ArrayList<Object>(SdkAdapter.mogoAdapterList)) {
			// Only an adapter that already has its webView counts, since the test needs that view.
			if (adapter instanceof AnMobAPIAdapter && ((AnMobAPIAdapter) adapter).webView != null) {
				return (AnMobAPIAdapter) adapter;
			}
		}
		return null;
	}

	private static Intent next() {
		// Runs posted work first, so intents started from the main looper are recorded before the
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void pageEventsDoWhatTheListenerSaysAndCountTheClick() throws Exception {
		AdServer.start();
		AdServer.setAnswering(true);
		AdServer.clearHits();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		activity.setContentView(content);
		// Size 0 is the banner size used here.
		SdkLayout layout = new SdkLayout(activity, "NETSDK39", 0);
		// Makes downloadApp ask for confirmation before it starts anything.
		layout.downloadIsShowDialog = true;
		content.addView(layout);
		// the window manager's part, which Robolectric's legacy graphics leaves out: the window shows
		content.dispatchWindowVisibilityChanged(View.VISIBLE);
		// Waits up to 20 seconds for the adapter to get its web view.
		assertTrue(Loop.until(() -> adapter() != null, 20000));
		WebView page = adapter().webView;
		// Robolectric's WebView does not load pages, so the finished-page callback is called by
		// hand.
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		// The web view must be placed in the layout and the show log must have reached the
		// AdServer.
		assertTrue(Loop.until(() -> find(layout, WebView.class) == page
				&& !AdServer.hits("api.anmob.example/showlog?sid=s39&adid=a39").isEmpty(), 10000));
		SZEventListener.PageEvents events = (SZEventListener.PageEvents) shadowOf(page).getJavascriptInterface("admore");
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

		// A call event opens the dialer with a tel: URI and no call is placed; the click hit
		// follows.
		events.makeCall("5550100");
		Intent call = next();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		assertTrue(Loop.until(() -> !AdServer.hits("imp.fendedex.example/clk/NETSDK39/us/n39/39/").isEmpty(), 10000));

		events.downloadApp("http://land.fendedex.example/apk/ApolloTunes.apk", "GET", "com.example.t");
		shadowOf(Looper.getMainLooper()).idle();
		// Refusing the dialog starts no service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.getNextStartedService());
		// The same download, confirmed this time, starts UpdateService with the link in mogo_link.
		events.downloadApp("http://land.fendedex.example/apk/ApolloTunes.apk", "GET", "com.example.t");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to download?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = app.getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://land.fendedex.example/apk/ApolloTunes.apk", download.getStringExtra("mogo_link"));

		events.sendSMS("5550100", "hi");
		Intent sms = next();
		assertEquals("smsto:5550100", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));
		// The mail intent is typed message/rfc822 and carries the address first in EXTRA_EMAIL.
		events.sendMail("a@x.example", "Subject", "Body");
		Intent mail = next();
		assertEquals("message/rfc822", mail.getType());
		assertEquals("a@x.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// launchApp opens the app URI; the second argument is not used here.
		events.launchApp("apollotunes://open", "http://x.example/");
		assertEquals("apollotunes://open", next().getDataString());
		events.openExternalBrowser("http://x.example/ext");
		assertEquals("http://x.example/ext", next().getDataString());
		// The inner browser is SdkWebView, which receives the address in its link extra.
		events.openInnerBrowser("http://x.example/in");
		Intent inner = next();
		assertEquals(SdkWebView.class.getName(), inner.getComponent().getClassName());
		assertEquals("http://x.example/in", inner.getStringExtra("link"));
		// Ends the layout's work so it does not reach later tests.
		layout.clearThread();
	}
}
