/*
 * Starts UpdateService with a download intent, waits until it stops itself, then reads AdServer's
 * hits, the started install activity and the latest toast. The intent carries the APK link, a
 * title and three tracker URLs. A good link hits redirect, the APK, download and install in that
 * order; a failing link stops after the APK request.
 */
package com.fendedex.sdk.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import adserver.AdServer;

import com.fendedex.apollo.Loop;

import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** S6: the APK download service, against the stand-in advertiser site. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	static final String SITE = "http://land.fendedex.example/";

	@Before
	public void server() {
		AdServer.start();
		AdServer.setAnswering(true);
		AdServer.clearHits();
	}

	/**
	 * The service is built with create and startCommand, then polled up to 10 s until it calls
	 * stopSelf. Idling the main looper afterwards lets posted work, such as the toast, run before
	 * the asserts.
	 */
	static UpdateService run(String link) throws InterruptedException {
		Intent intent = new Intent().putExtra("mogo_link", link).putExtra("mogo_title", "Apollo")
				.putExtra("promptInstall", 1).putExtra("rurl", SITE + "track/redirect")
				.putExtra("durl", SITE + "track/download").putExtra("iurl", SITE + "track/install");
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		Loop.until(() -> shadowOf(service).isStoppedBySelf(), 10000);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void downloadsTheApkReportsEachStepAndOffersTheInstall() throws Exception {
		UpdateService service = run(SITE + "apk/Apollo.apk");
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The whole hit list, in order: the redirect tracker first, the APK itself, then the
		// download and install trackers.
		assertEquals(Arrays.asList("land.fendedex.example/track/redirect", "land.fendedex.example/apk/Apollo.apk",
				"land.fendedex.example/track/download", "land.fendedex.example/track/install"), AdServer.hits());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file at the install intent's path must open as a zip with one entry, so the download
		// is checked as a readable archive.
		try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
			assertEquals(1, apk.size());
		}
		// The toast quotes the "mogo_title" extra.
		assertEquals("\"Apollo\"下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failingLinkIsReportedAndEndsTheService() throws Exception {
		UpdateService service = run(SITE + "apk/missing");
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(Arrays.asList("land.fendedex.example/track/redirect", "land.fendedex.example/apk/missing"),
				AdServer.hits());
		// A failed download offers no install.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("\"Apollo\"下载失败", ShadowToast.getTextOfLatestToast());
	}
}
