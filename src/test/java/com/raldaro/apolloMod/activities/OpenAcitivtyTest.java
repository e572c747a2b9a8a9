/*
 * Robolectric tests of the entry screen against AdServer. setUp resets recorded hits and
 * SdkLayout's static state, and through reflection puts SdkSplash's static needsInit back to true,
 * so the report to /Audiance.ashx can run again in this test. launch builds the activity, checks
 * that Back is consumed while the splash shows, and waits for the music library to start and the
 * entry screen to finish.
 */
package com.raldaro.apolloMod.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import adserver.AdServer;

import com.fendedex.apollo.Launch;
import com.fendedex.apollo.Loop;
import com.fendedex.sdk.splash.SdkSplash;
import com.fendedex.sdk.webview.SdkLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A1: the entry screen shows the splash, swallows Back meanwhile and opens the music library. */
@RunWith(RobolectricTestRunner.class)
public class OpenAcitivtyTest {

	@Before
	public void setUp() throws Exception {
		AdServer.start();
		AdServer.setAnswering(true);
		AdServer.clearHits();
		SdkLayout.clear();
		// the audience report goes once per process: this test's process starts here
		Field needsInit = SdkSplash.class.getDeclaredField("needsInit");
		needsInit.setAccessible(true);
		// The field is static, so the object passed to set is null.
		needsInit.set(null, true);
	}

	@After
	public void appId() {
		// mogoID is static and one test changes it, so it is restored after each test.
		OpenAcitivty.mogoID = "YOUR_MOGO_APP_ID";
	}

	private OpenAcitivty launch() throws Exception {
		OpenAcitivty open = Robolectric.buildActivity(OpenAcitivty.class).setup().get();
		assertTrue("Back is swallowed while the splash shows",
				open.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(Loop.untilStarted(MusicLibrary.class, 30000));
		assertTrue(Loop.until(open::isFinishing, 5000));
		return open;
	}

	@Test
	public void rationsWithoutAdaptersEndInErrorThenClose() throws Exception {
		launch();
		assertEquals(List.of("onSplashError", "onSplashClose"), Launch.logs("OPEN"));
		assertEquals(List.of("push enabled", "app start, push enabled"), Launch.logs("PushAgent"));
		assertEquals(1, Launch.logs("UmengUpdateAgent").size());
		assertEquals(1, AdServer.hits("/YOUR_MOGO_APP_ID/us/32/").size());
		// The report goes out on its own thread, so the test waits up to ten seconds for it.
		assertTrue(Loop.until(() -> AdServer.hits("/Audiance.ashx").size() == 1, 10000));
		launch();
		// needsInit is not reset between the two launches; the pause gives a second report time to
		// show up if one were sent.
		Thread.sleep(500);
		assertEquals("the audience report goes once", 1, AdServer.hits("/Audiance.ashx").size());
	}

	@Test
	public void withoutAnyConfigOnlyCloseArrives() throws Exception {
		OpenAcitivty.mogoID = "APP_WITHOUT_CONFIG";
		launch();
		// With no config at all, the listener gets only the close, with no error before it.
		assertEquals(List.of("onSplashClose"), Launch.logs("OPEN"));
	}
}
