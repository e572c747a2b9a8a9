/*
 * Builds a RationManager from an SdkConfigCenter fed a hand-written JSON config and checks the
 * order nextRation returns. nextRation(true) begins a new round, and nextRation(false) continues
 * the round until every ration was tried, after which it returns null.
 */
package com.fendedex.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the next network is picked: weight on a start, then priority, adFirst, improveClick. */
@RunWith(RobolectricTestRunner.class)
public class RationManagerTest {

	/**
	 * extra is spliced raw into the config's "extra" object and the rations into "rts". The result
	 * is parsed with "cn" and added as the center's config data, with ad type 2.
	 */
	private static RationManager manager(String extra, String... rations) {
		SdkConfigCenter center = new SdkConfigCenter();
		center.setAdType(2);
		center.adsMogoConfigDataList.addConfigData(SdkAdapterFactory.parseConfig(
				"{\"extra\":{" + extra + "},\"rts\":[" + String.join(",", rations) + "]}", "cn"));
		return new RationManager(center);
	}

	/**
	 * One ration as JSON. Its name equals its nid so that failures show which one came, and all
	 * rations share the key "k".
	 */
	private static String ration(String nid, int type, int weight, int priority) {
		return "{\"nid\":\"" + nid + "\",\"type\":" + type + ",\"nname\":\"" + nid + "\",\"weight\":" + weight
				+ ",\"priority\":" + priority + ",\"key\":\"k\"}";
	}

	@Test
	public void startPicksByWeightThenTheOthersByPriority() {
		// b alone has weight, so the start must take it. The rest then come by priority, 1 before
		// 3, and a fourth call finds none.
		RationManager m = manager("\"clk\":0", ration("a", 29, 0, 1), ration("b", 31, 100, 2), ration("c", 33, 0, 3));
		assertEquals("b", m.nextRation(true).nid);
		assertEquals("a", m.nextRation(false).nid);
		assertEquals("c", m.nextRation(false).nid);
		assertNull(m.nextRation(false));
	}

	@Test
	public void withoutWeightsTheStartTakesTheFirstPriority() {
		RationManager m = manager("\"clk\":0", ration("a", 29, 0, 1), ration("b", 31, 0, 2));
		assertEquals("a", m.nextRation(true).nid);
		assertEquals("b", m.nextRation(false).nid);
	}

	@Test
	public void adFirstTypeComesFirstOnAStart() {
		RationManager m = manager("\"clk\":0,\"adf\":33", ration("a", 29, 50, 1), ration("c", 33, 50, 2));
		assertEquals("c", m.nextRation(true).nid);
		assertEquals("a", m.nextRation(false).nid);
		// A new start puts the adFirst type 33 first again, whatever the previous round returned.
		assertEquals("c", m.nextRation(true).nid);
	}

	@Test
	public void afterAdFirstOnceTheOthersRunOutTheNextCallsFindNone() {
		// After c starts the round, the next two calls return the other two rations. The round
		// then stays empty on repeated calls until a new start.
		RationManager m = manager("\"clk\":0,\"adf\":33", ration("a", 29, 50, 1), ration("b", 31, 50, 2), ration("c", 33, 50, 3));
		assertEquals("c", m.nextRation(true).nid);
		assertNotNull(m.nextRation(false));
		assertNotNull(m.nextRation(false));
		assertNull(m.nextRation(false));
		assertNull(m.nextRation(false));
		assertEquals("c", m.nextRation(true).nid);
	}

	@Test
	public void improveClickMovesTheTypeShownLastToTheEnd() {
		RationManager m = manager("\"clk\":1", ration("a", 29, 50, 1), ration("b", 31, 50, 2));
		// With "clk":1 each start must differ from the one before it. With two rations that means
		// strict alternation, and ten rounds keep the equal weights from passing by chance.
		for (int i = 0; i < 10; i++) {
			String shown = m.nextRation(true).nid;
			assertNotEquals(shown, m.nextRation(true).nid);
		}
	}
}
