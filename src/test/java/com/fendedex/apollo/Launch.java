/*
 * Drives the app under Robolectric in one start mode, chosen by system properties, and reports
 * what it produced. run() fills and registers MediaStoreStandIn, starts AdServer and builds the
 * chosen screen. network() does the same for a single network adapter through NetworkRun. Each
 * test returns at once unless -Dstart selects it. Loop keeps the main looper turning while SDK
 * threads work, and the helpers here act out what Robolectric lacks: page loads, video readiness,
 * taps and services. Every mode ends in show or picture, which print the log, the server's hits
 * and the view tree and write a PNG under target/.
 */
package com.fendedex.apollo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import android.content.Intent;

import adserver.AdServer;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.adp.network.SdkItlAdapter;
import com.fendedex.sdk.webview.SdkWebView;
import com.raldaro.apolloMod.activities.MusicLibrary;
import com.raldaro.apolloMod.activities.OpenAcitivty;
import com.raldaro.apolloMod.activities.QuickQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app in Robolectric (the host) with the stand-in ad server, runs the main
 * looper, then prints the log, the server's hits and the view tree and writes a PNG of the screen to
 * target/. -Dstart=splash (default: OpenAcitivty, then the music library it opens), library,
 * quickqueue, webview (the SDK's in-app browser opened by an ad click), banner (BannerExample,
 * until its banner's impression is counted) or interstitial (the example host of an interstitial);
 * -Dtracks=none starts with an empty media store. sdknetwork (NetworkSdkStart) shows an ad of a
 * network whose SDK runs in the app. -Dad=custom, s2s or fallthrough has the stand-in serve that
 * splash config; the splash ad's screen is printed when it shows, and -Dtap taps it.
 * -Dstart=network -Dnetwork=<type> [-Dformat=interstitial] runs one network adapter through its
 * host (network()).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		// An absent property means "splash". "network" leaves this test at once because network()
		// below handles that mode; any unknown value falls through to the last branch and opens
		// MusicLibrary.
		String start = System.getProperty("start", "splash");
		if ("network".equals(start)) {
			return;
		}
		// The ids go in as 3, 1, 2, so a query sorted by _id returns an order that differs from
		// insertion order. All three have playlist 0.
		if (!"none".equals(System.getProperty("tracks"))) {
			MediaStoreStandIn.addTrack(3, "Peace Piece", "Bill Evans", 0);
			MediaStoreStandIn.addTrack(1, "Blue in Green", "Miles Davis", 0);
			MediaStoreStandIn.addTrack(2, "Naima", "John Coltrane", 0);
		}
		// The provider must be registered under "media" before any activity is built, or the app's
		// first media queries would find no provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		// The server is started before any SDK object exists, so the first ad request already
		// reaches it.
		AdServer.start();
		Activity activity;
		if ("splash".equals(start)) {
			Activity open = Robolectric.buildActivity(OpenAcitivty.class).setup().get();
			if (System.getProperty("ad") != null) {
				splashAd(open);
			}
			// untilStarted returns null if OpenAcitivty starts no MusicLibrary within 60 s; the
			// splash screen itself is then the one shown.
			Intent next = Loop.untilStarted(MusicLibrary.class, 60000);
			// The captured intent is reused so MusicLibrary receives whatever extras the splash
			// put on it.
			activity = next == null ? open : Robolectric.buildActivity(MusicLibrary.class, next).setup().get();
		} else if ("webview".equals(start)) {
			activity = openWebView();
		} else if ("interstitial".equals(start)) {
			activity = showInterstitial();
		} else if ("banner".equals(start)) {
			activity = Robolectric.buildActivity(BannerExample.class).setup().get();
			// Waits up to 60 s for the first request to /stat.ashx. The following call's condition
			// never holds, so it simply runs the looper for the full 1500 ms.
			Loop.until(() -> !AdServer.hits("/stat.ashx").isEmpty(), 60000);
			// the transition runs 800 ms
			Loop.until(() -> false, 1500);
		} else if ("sdknetwork".equals(start)) {
			// This mode prints its own screen through Launch.show, so it skips the shared report
			// below.
			NetworkSdkStart.start();
			return;
		} else {
			Class<? extends Activity> screen = "quickqueue".equals(start) ? QuickQueue.class : MusicLibrary.class;
			activity = Robolectric.buildActivity(screen).setup().get();
		}
		// Drains anything still queued on the main looper so the printed tree and PNG show a
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		show(activity, start);
	}

	/**
	 * -Dstart=network: a plain activity with a banner (SdkLayout), or an interstitial that it asks
	 * to show, on the stand-in's config "net<type>" (a ration whose slot has no ad, then one whose
	 * slot has). The ad is shown (an interstitial's screen is printed then) and tapped, which opens
	 * its landing page; then the log, the hits and the activity's screen. LoadingWebView plays the
	 * web engine.
	 */
	@Test
	@Config(shadows = LoadingWebView.class)
	public void network() throws Exception {
		// Both tests run in every invocation of this class, so this one does nothing unless
		// -Dstart=network; its LoadingWebView shadow applies only here.
		if (!"network".equals(System.getProperty("start"))) {
			return;
		}
		// Integer.getInteger falls back to 46 when the property is missing or not a number. For
		// example, -Dnetwork=12 -Dformat=interstitial uses config "net12" and names the PNGs
		// "network-12-interstitial".
		int type = Integer.getInteger("network", 46);
		boolean interstitial = "interstitial".equals(System.getProperty("format"));
		NetworkRun run = interstitial ? NetworkRun.interstitial(type) : NetworkRun.banner(type);
		String name = "network-" + type + (interstitial ? "-interstitial" : "");
		WebView ad = run.awaitAd();
		if (ad == null) {
			System.out.println("== no ad was shown ==");
		} else {
			if (interstitial) {
				System.out.println("== screen: the interstitial ad ==");
				picture(ad.getRootView(), name + "-ad");
			}
			// tap returns null when the tap started no SdkWebView; the message then reads "none".
			Activity page = run.tap(ad);
			System.out.println("== tapped the ad; landing page: " + (page == null ? "none" : page.getIntent().getStringExtra("link")) + " ==");
			// the counts go out on threads of their own
			Loop.until(() -> false, 2000);
			if (interstitial) {
				System.out.println("== the host's listener: shown " + run.events.last("show") + ", clicked " + run.events.last("click") + " ==");
			}
		}
		// The host activity is reported in every case, ad or not, under the same name.
		show(run.activity, name);
	}

	/**
	 * Opens the in-app browser with the extras of an ad click, then plays the WebView engine's part
	 * (Robolectric's WebView loads nothing): the page has finished.
	 */
	static Activity openWebView() {
		Intent click = new Intent(RuntimeEnvironment.getApplication(), SdkWebView.class);
		String site = "http://land.fendedex.example/";
		// The landing URL goes in "link"; browse loads it, and the tap report reads the same
		// extra.
		click.putExtra("link", site + "page/Apollo");
		click.putExtra("sendClickSingleton", "ad-click-1");
		click.putExtra("mogo_title", "Apollo");
		click.putExtra("durl", site + "track/download?app=Apollo");
		click.putExtra("iurl", site + "track/install?app=Apollo");
		click.putExtra("rurl", site + "track/redirect?app=Apollo");
		click.putExtra("pkg", "com.example.apollo");
		click.putExtra("promptInstall", 1);
		return browse(click);
	}

	/** Opens the in-app browser with the intent and plays the engine's part: the page has finished. */
	static Activity browse(Intent click) {
		Activity activity = Robolectric.buildActivity(SdkWebView.class, click).setup().get();
		// Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand
		// with the URL the activity last loaded. The activity must contain a WebView.
		WebView page = find(activity.getWindow().getDecorView(), WebView.class);
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return activity;
	}

	/**
	 * Starts the example host of an interstitial (on the custom-ad config unless -Dad names another)
	 * and plays the engines Robolectric lacks: an s2s ad's page has finished loading, a video is
	 * ready to play. Once the ad shows, prints its screen and writes its PNG
	 * (screen-interstitial-ad.png), then plays the user: taps the ad's close button.
	 */
	static Activity showInterstitial() throws Exception {
		// This sets a JVM-wide property, so the choice also holds for every later reader of "ad"
		// in this run.
		if (System.getProperty("ad") == null) {
			System.setProperty("ad", "custom");
		}
		Activity activity = Robolectric.buildActivity(InterstitialExample.class).setup().get();
		// Records each adapter web view already finished, so onPageFinished is sent once per
		// WebView even though the condition runs on every 20 ms pass.
		Set<Object> pages = new HashSet<Object>();
		Loop.until(() -> {
			// Iterates over an array copy of the adapter list, which SDK threads may change while
			// this runs. Only SdkItlAdapter instances have their private webView read.
			for (Object adapter : SdkAdapter.mogoAdapterList.toArray()) {
				WebView page = adapter instanceof SdkItlAdapter ? (WebView) field(adapter, "webView") : null;
				if (page != null && pages.add(page)) {
					shadowOf(page).getWebViewClient().onPageFinished(page, null);
				}
			}
			Dialog ad = ShadowDialog.getLatestDialog();
			// The ad counts as shown when the latest dialog is showing, or when any activity has
			// been started. peek leaves that intent in place for getNextStartedActivity below.
			return ad != null && ad.isShowing()
					|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		}, 60000);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		View screen;
		if (play != null) {
			// The started intent is built as an SdkWebView whatever component it names.
			// onPrepared(null) then acts out the video being ready, and the run waits up to 5 s
			// for the host's "shows" message.
			Activity player = Robolectric.buildActivity(SdkWebView.class, play).setup().get();
			shadowOf(find(player.getWindow().getDecorView(), VideoView.class)).getOnPreparedListener().onPrepared(null);
			Loop.until(() -> ShadowLog.getLogsForTag("EXAMPLE").stream().anyMatch(item -> item.msg.contains("shows")), 5000);
			screen = player.getWindow().getDecorView();
		} else if (ShadowDialog.getLatestDialog() != null) {
			screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		} else {
			System.out.println("== no interstitial was shown ==");
			return activity;
		}
		System.out.println("== screen: the interstitial ==");
		picture(screen, "interstitial-ad");
		// The player's close control is taken as its first ImageView, the dialog's as its first
		// ImageButton, both in depth-first order.
		Class<? extends View> close = play != null ? ImageView.class : ImageButton.class;
		find(screen, close).performClick();
		// Waits up to 10 s for onInterstitialCloseAd to log its "closed" text.
		Loop.until(() -> ShadowLog.getLogsForTag("EXAMPLE").stream().anyMatch(item -> item.msg.contains("closed")), 10000);
		return activity;
	}

	/** The messages logged under the tag, in order. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Reads a field declared on the object's own class; getDeclaredField does not search
	 * superclasses. Any reflective failure becomes an IllegalStateException.
	 */
	static Object field(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Depth-first, pre-order search: the view itself wins if it matches, then children in index
	 * order. Null means no match. The instanceof test inside the loop condition lets leaf views
	 * skip the loop.
	 */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper until the splash ad shows (or the splash has handed on), prints the ad's
	 * screen and writes its PNG; with -Dtap it then taps the ad and prints what the tap started.
	 */
	static void splashAd(Activity open) throws Exception {
		View root = open.getWindow().getDecorView();
		// Returns once any ImageView appears under the splash or any activity has been started,
		// whichever comes first, or after 30 s.
		Loop.until(() -> find(root, ImageView.class) != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30000);
		View ad = find(root, ImageView.class);
		if (ad == null) {
			System.out.println("== no splash ad was shown ==");
			return;
		}
		System.out.println("== screen: the splash ad ==");
		picture(open, "splash-ad");
		if (System.getProperty("tap") != null) {
			// After the click, both the next activity and the next service are peeked; the report
			// prints the activity if there is one, otherwise the service.
			ad.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent page = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
			System.out.println("== tapped the ad; it started " + (page != null ? page : service)
					+ (page != null ? " " + page.getExtras() : service != null ? " " + service.getExtras() : "") + " ==");
			if (page != null && page.getComponent().getClassName().equals(SdkWebView.class.getName())) {
				Activity browser = browse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
				System.out.println("== screen: the landing page; the user closes it ==");
				picture(browser, "splash-landing");
				// The close is acted out as a lone ACTION_UP at (1, 1), with no ACTION_DOWN before
				// it.
				browser.findViewById(5).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			} else if (service != null) {
				runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
			}
		}
	}

	/** Plays the system's part: runs a service that the app started, until it stops itself. */
	static void runService(Intent intent) throws Exception {
		// Loads the service class named by the intent; asSubclass throws if it is not a Service.
		// The service is created and then started with flags 0 and start id 1.
		Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		// Waits up to 30 s for stopSelf; on timeout the report below is printed anyway.
		Loop.until(() -> shadowOf(service).isStoppedBySelf(), 30000);
		System.out.println("== " + type.getSimpleName() + " ran; it started "
				+ shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() + " ==");
	}

	/**
	 * Uses the activity's full class name as the screen heading.
	 */
	static void show(Activity activity, String name) throws Exception {
		show(activity.getWindow().getDecorView(), activity.getClass().getName(), name);
	}

	/** Prints the log, the server's hits, then the screen under root (see picture). */
	static void show(View root, String screen, String name) throws Exception {
		System.out.println("== log ==");
		// Prints every log entry of the run, whatever its tag, with the stack trace of any
		// attached throwable.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.type + " " + item.tag + ": " + item.msg
					+ (item.throwable == null ? "" : " " + Log.getStackTraceString(item.throwable)));
		}
		System.out.println("== ad server hits ==");
		for (String hit : AdServer.hits()) {
			System.out.println(hit);
		}
		System.out.println("== screen: " + screen + " ==");
		picture(root, name);
	}

	/** Prints the view tree of the activity's screen and writes a PNG of it. */
	static void picture(Activity activity, String name) throws Exception {
		picture(activity.getWindow().getDecorView(), name);
	}

	/** Prints the view tree under root and writes its PNG, target/screen-<name>.png. */
	static void picture(View root, String name) throws Exception {
		print(root, "");
		// createBitmap rejects a zero width or height, so a view that was never laid out (0x0)
		// still yields a 1x1 PNG.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if target/ is missing, FileOutputStream
		// throws. try-with-resources closes the file even if compress fails.
		File png = new File("target/screen-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + png.getPath() + " ==");
	}

	static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		// Resource ids carry their package in the top byte, so any id below 0x01000000 cannot be a
		// resource and is printed as a number. Larger ids are looked up by entry name, with the
		// number kept when the lookup throws.
		if (view.getId() > 0 && view.getId() < 0x01000000) {
			id = " #" + view.getId(); // an id the code sets, not a resource
		} else if (view.getId() > 0) {
			try {
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException unnamed) {
				id = " #" + view.getId();
			}
		}
		// Covers every TextView subclass, buttons included, so their labels appear in the tree.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x"
				+ view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
