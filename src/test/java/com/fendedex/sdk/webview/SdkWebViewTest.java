/*
 * Robolectric tests that open SdkWebView with the extras an ad click sends, then play the engine's
 * part by hand through the shadow WebView's client and download listener, or by touching toolbar
 * views by id. Results are read from shadows: the adapter's callback count and the shared click
 * map, the service or activity intent started, DownloadManager requests, and whether the browser
 * is finishing. The toolbar test also uses open. The @After method nulls the static
 * SdkSplash.listener, so a listener set by one test never sees another test's close.
 */
package com.fendedex.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkClickSingleton;
import com.fendedex.sdk.controller.service.UpdateService;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.splash.SdkSplash;
import com.fendedex.sdk.splash.SdkSplashListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** S5: the in-app browser opened by an ad click. */
@RunWith(RobolectricTestRunner.class)
public class SdkWebViewTest {

	static final String PAGE = "http://land.fendedex.example/page/Apollo";

	@After
	public void noSplashListener() {
		SdkSplash.listener = null;
	}

	static SdkWebView open(Intent click) {
		// The caller's intent has no component until this line sets it; setup() then takes the
		// activity through create, start and resume.
		click.setClass(RuntimeEnvironment.getApplication(), SdkWebView.class);
		return Robolectric.buildActivity(SdkWebView.class, click).setup().get();
	}

	@Test
	public void finishedPageOfAnAdClickCompletesThatAdapterOnce() {
		// A one-element array lets the anonymous adapter change the count.
		final int[] completed = {0};
		// Only onPageComplete does anything; the other overrides are empty, so the test sees
		// nothing but the completion.
		SdkAdapter adapter = new SdkAdapter(null, new Ration()) {
			public void onPageComplete() {
				completed[0]++;
			}
			public void finish() {
			}
			public Ration click() {
				return null;
			}
			public void handle() {
			}
		};
		// The key is the one the sendClickSingleton extra names; the browser finds this adapter
		// through it.
		SdkClickSingleton.getClickMap().put("click-1", adapter);
		SdkWebView browser = open(new Intent().putExtra("link", PAGE).putExtra("sendClickSingleton", "click-1"));
		// The link extra is the first page loaded.
		assertEquals(PAGE, shadowOf(browser.webView).getLastLoadedUrl());

		shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, PAGE);
		// A second finish of the same page must not complete the adapter again, and the key must
		// be gone from the map afterwards.
		shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, PAGE);
		assertEquals(1, completed[0]);
		assertFalse(SdkClickSingleton.getClickMap().containsKey("click-1"));
	}

	@Test
	public void downloadLinkStartsTheDownloadServiceWithTheAdsExtras() {
		// An empty sendClickSingleton key names no adapter; title, durl and promptInstall are
		// carried along to the download.
		SdkWebView browser = open(new Intent().putExtra("link", PAGE).putExtra("sendClickSingleton", "")
				.putExtra("mogo_title", "Apollo").putExtra("durl", "http://d").putExtra("promptInstall", 1));
		String apk = "http://land.fendedex.example/apk/Apollo.apk";
		// The arguments are link, user agent, content disposition, MIME type and length; the two
		// middle strings are empty here.
		shadowOf(browser.webView).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 9);

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The download's own link goes to the service as mogo_link, while the other three extras
		// are copied as they came.
		assertEquals(apk, service.getStringExtra("mogo_link"));
		assertEquals("Apollo", service.getStringExtra("mogo_title"));
		assertEquals("http://d", service.getStringExtra("durl"));
		assertEquals(1, service.getIntExtra("promptInstall", 0));
		// Handing the download on also ends the browser.
		assertTrue(browser.isFinishing());
	}

	@Test
	public void adWebDownloadIsSavedUnderTheFileNameItsServerGives() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String apk = "http://land.fendedex.example/apk/Apollo.apk";
		// These extras select the mode that uses adWebView and reads the address from browserurl
		// instead of link.
		SdkWebView browser = open(new Intent().putExtra("isaXdXcXhXiXnXa", true).putExtra("browserurl", apk));
		// the engine turns the link into a download and commits no page
		ReflectionHelpers.setField(shadowOf(browser.adWebView), "originalUrl", null);
		shadowOf(browser.adWebView).getDownloadListener().onDownloadStart(apk, "",
				"attachment; filename=\"Apollo-2.apk\"", "application/vnd.android.package-archive", 9);

		DownloadManager downloads = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// The saved file takes its name from the Content-Disposition header, not from the last
		// segment of the link.
		assertEquals("Apollo-2.apk", shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getLastPathSegment());
	}

	@Test
	public void closingASplashClickHandsTheAppOn() {
		final int[] closed = {0};
		SdkSplash.listener = new SdkSplashListener() {
			public void onSplashClose() {
				closed[0]++;
			}
			public void onSplashError(String msg) {
			}
			public void onSplashRealClickAd(String message) {
			}
			public void onSplashClickAd(String message) {
			}
			public void onSplashSucceed() {
			}
		};
		SdkWebView browser = open(new Intent().putExtra("link", PAGE).putExtra("sendClickSingleton", "")
				.putExtra("isSplash", true));
		// View 5 is the close button; the listener gets one close and the browser finishes.
		browser.findViewById(5).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(1, closed[0]);
		assertTrue(browser.isFinishing());
	}

	@Test
	public void telLinkDialsAndClosesWithoutLoading() {
		// For a tel: link, the browser starts a dial intent with the same data, loads nothing and
		// finishes; no adapter key is given.
		SdkWebView browser = open(new Intent().putExtra("link", "tel:10086").putExtra("sendClickSingleton", ""));
		Intent dial = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		assertTrue(browser.isFinishing());
	}
}
