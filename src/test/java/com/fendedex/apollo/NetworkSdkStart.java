/*
 * Handles -Dstart=sdknetwork. It builds a bare host activity with a title line and adds one ad
 * host for the chosen format: SdkLayout for a banner, SdkSplash for a splash, SdkInterstitial for
 * an interstitial or video. It then turns the looper until a tappable ad appears. The listener
 * proxies from listener() log every SDK callback under tag HOST and add it to calls. With -Dtap
 * the ad is tapped through the window, and if that started SdkWebView the landing page is what
 * Launch.show reports; otherwise the host or dialog screen is.
 */
package com.fendedex.apollo;

import static com.fendedex.apollo.Launch.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.adp.network.AnMobAPIAdapter;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.itl.SdkInterstitial;
import com.fendedex.sdk.itl.SdkInterstitialListener;
import com.fendedex.sdk.splash.SdkSplash;
import com.fendedex.sdk.splash.SdkSplashListener;
import com.fendedex.sdk.util.SdkSplashMode;
import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.webview.SdkWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start -Dstart=sdknetwork: a plain host activity shows an ad of a network that runs inside
 * its own SDK, as a host app does (a splash with SdkSplash, a banner with SdkLayout, an
 * interstitial or a video with SdkInterstitial), with the config the stand-in ad server keeps for
 * app id NETSDK<network>. -Dnetwork=21 (the bundled network SDK, -Dformat=banner, interstitial,
 * splash or video), 39 (AnMob banner) or 44 (Baidu interstitial). -Dtap then taps the ad as a user
 * would, and the screen shown is the landing page the tap opened.
 */
public final class NetworkSdkStart {

	private NetworkSdkStart() {
	}

	static void start() throws Exception {
		// The format defaults to interstitial only for network 44, otherwise banner. For example,
		// -Dnetwork=44 gives app id NETSDK44 and name sdknetwork-44-interstitial.
		String network = System.getProperty("network", "21");
		String format = System.getProperty("format", "44".equals(network) ? "interstitial" : "banner");
		String appId = "NETSDK" + network;
		String name = "sdknetwork-" + network + "-" + format;
		List<String> calls = new ArrayList<String>();
		// The host is fully set up before any content exists; setContentView afterwards replaces
		// its empty screen with the title layout.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout content = new LinearLayout(host);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(host);
		title.setText("Host app: network " + network + " " + format);
		content.addView(title);
		host.setContentView(content);
		View decor = host.getWindow().getDecorView();
		View screen = decor;
		View ad;
		if ("banner".equals(format)) {
			SdkLayout layout = new SdkLayout(host, appId, 0);
			// The field and the listener are set before the layout is added to the screen.
			layout.downloadIsShowDialog = true;
			layout.setSdkListener(listener(SdkListener.class, calls));
			content.addView(layout);
			// Network 39 waits for the adapter's web view and finishes its page by hand. Only then
			// is a WebView searched for under the layout, and that WebView becomes the ad.
			if ("39".equals(network)) {
				// the engine's part: the ad page in the adapter's web view has loaded
				Loop.until(() -> adapterWebView() != null, 30000);
				// The lookup is repeated because the wait's result is not kept; if the wait timed
				// out this is null and no page is finished.
				WebView page = adapterWebView();
				if (page != null) {
					shadowOf(page).getWebViewClient().onPageFinished(page, "");
				}
				Loop.until(() -> find(layout, WebView.class) != null, 30000);
				ad = find(layout, WebView.class);
			} else {
				// Other banners take the first clickable non-button view under the layout as the
				// ad.
				Loop.until(() -> findAd(layout) != null, 30000);
				ad = findAd(layout);
			}
		} else if ("splash".equals(format)) {
			// The splash is not kept in a variable; its ad is searched for across the host's whole
			// decor view.
			new SdkSplash(host, appId, SdkSplashMode.FULLSCREEN).setSdkSplashListener(listener(SdkSplashListener.class, calls));
			Loop.until(() -> findAd(decor) != null, 30000);
			ad = findAd(decor);
		} else {
			SdkInterstitial interstitial = new SdkInterstitial(host, appId, "video".equals(format));
			interstitial.setSdkInterstitialListener(listener(SdkInterstitialListener.class, calls));
			// The result is not checked: the ad comes from the latest dialog if one exists, and
			// its screen becomes the one reported.
			showWhenLoaded(interstitial, 30000);
			Dialog dialog = ShadowDialog.getLatestDialog();
			ad = dialog == null ? null : findAd(dialog.getWindow().getDecorView());
			if (dialog != null) {
				screen = dialog.getWindow().getDecorView();
			}
		}
		// A further 500 ms of looper time lets late work settle before the tap or the report.
		Loop.until(() -> false, 500);
		if (System.getProperty("tap") != null && ad != null) {
			tap(ad);
			// Reading the started intent consumes it. Only an SdkWebView is opened; any other
			// intent is just logged, and the original screen is reported.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Log.d("START", "the tap opened " + next);
			if (next != null && SdkWebView.class.getName().equals(next.getComponent().getClassName())) {
				// the engine's part: the landing page has loaded
				Activity page = Launch.browse(next);
				// Gives the landing page 500 ms of looper time before it is printed.
				Loop.until(() -> false, 500);
				Launch.show(page, name);
				return;
			}
		}
		// The heading says "no ad" when nothing tappable was found; the PNG name stays the same.
		Launch.show(screen, ad == null ? "no ad" : format + " of network " + network, name);
	}

	/** The web view of the AnMob adapter under way, or null. */
	static WebView adapterWebView() {
		// Iterates over a copy of the shared list; the first AnMobAPIAdapter wins, and its private
		// webView may still be null.
		for (Object adapter : new ArrayList<Object>(SdkAdapter.mogoAdapterList)) {
			if (adapter instanceof AnMobAPIAdapter) {
				return (WebView) Launch.field(adapter, "webView");
			}
		}
		return null;
	}

	/** A finger's tap on the middle of the view, through its window's views. */
	public static void tap(View view) {
		// The point is the view's centre in window coordinates, e.g. a 320x50 view at (0, 100)
		// gives (160, 125). Sending it through the root view lets normal hit testing choose the
		// receiver, so a view lying on top would get the touch.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// UP is stamped 80 ms after DOWN; the idle then runs the click work that the touch posted.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, asking the interstitial to show as soon as it has loaded, until its
	 * dialog shows; false if none has after the given time.
	 */
	public static boolean showWhenLoaded(SdkInterstitial interstitial, long millis) throws InterruptedException {
		return Loop.until(() -> {
			// showAd is repeated on every pass while the interstitial is not waiting. The result
			// is true only once the latest dialog is showing.
			if (!interstitial.isWaiting()) {
				interstitial.showAd(true);
			}
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		}, millis);
	}

	/** The ad under the view: the first view that takes a tap and is no button, or null. */
	public static View findAd(View view) {
		// Depth-first and pre-order, the first view with a click listener wins. Buttons are passed
		// over, and since Button is no ViewGroup nothing inside one is searched.
		if (view.hasOnClickListeners() && !(view instanceof Button)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findAd(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * A host's listener of the type: it logs each call (tag HOST) and adds the method's name to
	 * calls; it answers false or null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T listener(Class<T> type, List<String> calls) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			// For Object's own methods, equals is identity on the proxy, and the rest (hashCode,
			// toString) run on the calls list, so the proxy's text shows the recorded calls.
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0] : method.invoke(calls, args);
			}
			Log.d("HOST", method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
			calls.add(method.getName());
			// Methods returning boolean get false; void and object-returning methods get null.
			return method.getReturnType() == boolean.class ? false : null;
		});
	}
}
