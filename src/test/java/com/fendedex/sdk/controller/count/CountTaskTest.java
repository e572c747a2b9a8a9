/*
 * Checks the backup of counts. An AdsCount sent by AdsCounter while AdServer does not answer is
 * kept, and the config fetch of the next SdkLayout sends it to backup.ashx, one request per nid. A
 * second test checks that clone() keeps the mac id.
 */
package com.fendedex.sdk.controller.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import adserver.AdServer;

import com.fendedex.apollo.Loop;
import com.fendedex.sdk.webview.SdkLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S7: counts the server did not take are kept on the device and sent after the next config fetch. */
@RunWith(RobolectricTestRunner.class)
public class CountTaskTest {

	@Test
	public void keptCountsAreSentOnceAfterTheNextConfigFetch() throws Exception {
		AdServer.start();
		SdkLayout.clear();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsCount count = new AdsCount(activity);
		count.setAid("YOUR_MOGO_APP_ID");
		count.setCn("us");
		count.setAdtype(1);
		// Each nid|type entry is sent as its own backup request: s29 with imp=0, e81 with imp=1.
		count.getNidAndType().put("s29|29", "s29|29");
		count.getNidAndType().put("e81|81", "e81|81");
		AdServer.setAnswering(false);
		// The server does not answer, so this count is not taken and is kept on the device.
		new AdsCounter().countRib(count, activity);
		AdServer.setAnswering(true);
		// The server answers again, and old hits are cleared so only the backup sends are counted.
		AdServer.clearHits();
		SdkLayout layout = new SdkLayout(activity, "YOUR_MOGO_APP_ID");
		assertTrue(Loop.until(() -> AdServer.hits("/backup.ashx").size() == 2, 20000));
		List<String> sent = AdServer.hits("/backup.ashx");
		assertTrue(sent.get(0), sent.get(0).contains("aid=YOUR_MOGO_APP_ID&nid=s29&type=29&adtype=1&cn=us&req=1&imp=0&clk=0&bk=0"));
		assertTrue(sent.get(1), sent.get(1).contains("nid=e81&type=81&adtype=1&cn=us&req=1&imp=1&clk=0&bk=0"));
		// A second send finds nothing left, so the count stays at 2.
		CountTask.sendBackup(activity);
		assertEquals("sent counts are dropped", 2, AdServer.hits("/backup.ashx").size());
		layout.clearThread();
	}

	@Test
	public void aClonedCountKeepsTheMacIdThatSignsTheS2sClick() {
		AdsCount count = new AdsCount(Robolectric.buildActivity(Activity.class).setup().get());
		count.setMacid("02:00:00:00:00:00");
		// The s2s click is signed with this mac id, so clone() must carry it over.
		assertEquals("02:00:00:00:00:00", count.clone().getMacid());
	}
}
