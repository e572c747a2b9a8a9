/*
 * Checks where a splash or an interstitial gets its config: the server, the copy saved in
 * SharedPreferences, the in-process cache, or an offline asset. Each test runs a splash to its
 * close and then reads the saved preference. setAnswering(false) cuts the server off, and
 * SdkLayout.clear() between runs makes the next run load again rather than reuse memory. The
 * server's config holds nid "s29" and the asset's "o29", so the saved string shows which source
 * was used.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import adserver.AdServer;

import com.fendedex.apollo.Loop;
import com.fendedex.sdk.itl.SdkInterstitial;
import com.fendedex.sdk.splash.SdkSplash;
import com.fendedex.sdk.splash.SdkSplashListener;
import com.fendedex.sdk.util.SdkSplashMode;
import com.fendedex.sdk.webview.SdkLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S1: where the config comes from: server, saved (ROM), RAM cache, offline asset. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSourceTest {

	/**
	 * Config URL prefix for the app id. The tests add us/32/0 for a splash and us/128/0 for an
	 * interstitial.
	 */
	private static final String CONFIG = "cfg.fendedex.example/config/326/YOUR_MOGO_APP_ID/";

	private Activity activity;

	@Before
	public void setUp() {
		AdServer.start();
		AdServer.setAnswering(true);
		AdServer.clearHits();
		SdkLayout.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs a splash to its close; the callbacks it got, in order. */
	private List<String> splash() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// The splash starts loading when it is built; the listener is set right after.
		SdkSplash splash = new SdkSplash(activity, "YOUR_MOGO_APP_ID", SdkSplashMode.FULLSCREEN);
		splash.setSdkSplashListener(new SdkSplashListener() {
			public void onSplashSucceed() {
				calls.add("succeed");
			}
			public void onSplashRealClickAd(String name) {
			}
			public void onSplashError(String msg) {
				calls.add("error");
			}
			public void onSplashClose() {
				calls.add("close");
			}
			public void onSplashClickAd(String name) {
			}
		});
		// In every test here the splash reports "error" then "close". What is under test is the
		// config source, not the ad.
		assertTrue(Loop.until(() -> calls.contains("close"), 30000));
		return calls;
	}

	/**
	 * The config is saved under the app id followed by "32usconfig", matching type 32 and country
	 * us in the request URL. An empty string means nothing was saved.
	 */
	private String saved() {
		return activity.getSharedPreferences("YOUR_MOGO_APP_ID", Context.MODE_PRIVATE)
				.getString("YOUR_MOGO_APP_ID32usconfig", "");
	}

	@Test
	public void firstLaunchTakesTheServersConfigAndSavesIt() throws Exception {
		assertEquals("", saved());
		assertEquals(List.of("error", "close"), splash());
		// Exactly one fetch from the server.
		assertEquals(1, AdServer.hits(CONFIG + "us/32/0").size());
		assertTrue(saved().contains("\"nid\":\"s29\""));
	}

	@Test
	public void secondLaunchUsesTheSavedConfigWithoutTheServer() throws Exception {
		splash();
		SdkLayout.clear();
		// The server is silent now, so a config holding s29 after this run came from the saved
		// copy; the asset's would hold o29.
		AdServer.setAnswering(false);
		assertEquals(List.of("error", "close"), splash());
		assertTrue("the offline asset was not read", saved().contains("\"nid\":\"s29\""));
	}

	@Test
	public void withinOneProcessTheRamCacheAnswers() throws Exception {
		splash();
		AdServer.clearHits();
		assertEquals(List.of("error", "close"), splash());
		// No config request at all: the second run in the same process was answered from memory.
		assertTrue(AdServer.hits(CONFIG).isEmpty());
	}

	@Test
	public void withoutServerOrSavedConfigTheOfflineAssetAnswers() throws Exception {
		AdServer.setAnswering(false);
		assertEquals(List.of("error", "close"), splash());
		// The request is still made once. When it fails, the asset's config is used and saved.
		assertEquals(1, AdServer.hits(CONFIG).size());
		assertTrue(saved().contains("\"nid\":\"o29\""));
	}

	@Test
	public void interstitialConfigLoadsThroughTheLoader() throws Exception {
		SdkInterstitial interstitial = new SdkInterstitial(activity, "YOUR_MOGO_APP_ID");
		// The interstitial loads its config when it is built, and the test polls until its list
		// holds one config.
		assertTrue(Loop.until(() -> interstitial.getSdkConfigCenter() != null
				&& interstitial.getSdkConfigCenter().adsMogoConfigDataList.size() == 1, 30000));
		assertEquals(1, AdServer.hits(CONFIG + "us/128/0").size());
		assertEquals("s29", ((com.fendedex.sdk.model.obj.Ration) interstitial.getSdkConfigCenter()
				.adsMogoConfigDataList.getCurConfigData().getList().get(0)).nid);
	}
}
