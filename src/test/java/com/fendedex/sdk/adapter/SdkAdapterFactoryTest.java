/*
 * Checks how SdkAdapterFactory turns config JSON into SdkConfigData and how it builds custom-event
 * adapters. The parse tests pass JSON strings written with short keys (app, rts, c, ty) or long
 * keys (extra, rations, cycle_time, nid) and read back the Extra and Ration fields. The last test
 * puts a real SdkLayout in a Robolectric activity and installs an SdkListener. That listener
 * records every slot createAdapter asks about, so both the classes returned and the order of the
 * calls are checked.
 */
package com.fendedex.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fendedex.apollo.BannerExample;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.model.obj.Extra;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.webview.SdkLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The config JSON as parseConfig reads it: both key forms, defaults, and what ends a parse; the
 * banner's custom event networks.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAdapterFactoryTest {

	@Test
	public void shortKeysAndDefaults() {
		// The higher-priority ration n1 comes second in the JSON, so the order of the result shows
		// the list is sorted. The keys insc, transition and the location and click switches are
		// left out, so their defaults are what gets checked.
		SdkConfigData data = SdkAdapterFactory.parseConfig("{\"app\":{\"c\":20,\"clo\":1,\"ach\":2,\"cl\":0},"
				+ "\"rts\":[{\"id\":\"n2\",\"ty\":1027,\"n\":\"B\",\"w\":1,\"p\":2,\"k\":\"kb\",\"to\":5},"
				+ "{\"id\":\"n1\",\"ty\":9,\"n\":\"A\",\"w\":3,\"p\":1,\"k\":\"ka\",\"ate\":7}]}", "cn");
		Extra extra = data.getExtra();
		assertEquals(20, extra.cycleTime);
		assertEquals("insc falls back to c", 20, extra.insc);
		assertEquals(1, extra.closeAdOn);
		// The JSON ach of 2 is read as 2000, which is 1000 times the value given; the ration's to
		// of 5 is scaled the same way below.
		assertEquals(2000, extra.ach);
		// A cl of 0 reads as false.
		assertFalse(extra.cl);
		// transition, locationOn and improveClick are missing from the JSON, so these are their
		// defaults: 6, 1 and 1.
		assertEquals(6, extra.transition);
		assertEquals(1, extra.locationOn);
		assertEquals(1, extra.improveClick);
		assertEquals("cn", data.getContent());
		Ration first = (Ration) data.getList().get(0);
		Ration second = (Ration) data.getList().get(1);
		// Priority 1 comes before priority 2 whatever order the JSON used.
		assertEquals("sorted by priority", "n1", first.nid);
		assertEquals(7, first.ate);
		assertFalse(first.isS2s);
		// Type 1027 falls in the s2s range, and type 9 does not.
		assertTrue("types 1000 to 1499 are s2s", second.isS2s);
		assertEquals(1027, second.type);
		assertEquals(5000, second.timeOut);
		// A ration without ate gets -1, while n1's ate of 7 is kept as given.
		assertEquals(-1, second.ate);
	}

	@Test
	public void longKeysAndTheMissingKeyThatEndsTheList() {
		// Ration b has no key. Parsing stops at b, so c is dropped even though c has a key.
		SdkConfigData data = SdkAdapterFactory.parseConfig("{\"extra\":{\"cycle_time\":40,\"transition\":3},\"rations\":["
				+ "{\"nid\":\"a\",\"type\":29,\"nname\":\"A\",\"weight\":5,\"priority\":1,\"key\":\"k\"},"
				+ "{\"nid\":\"b\",\"type\":31,\"nname\":\"B\",\"weight\":5,\"priority\":2},"
				+ "{\"nid\":\"c\",\"type\":33,\"nname\":\"C\",\"weight\":5,\"priority\":3,\"key\":\"k\"}]}", "us");
		assertEquals(40, data.getExtra().cycleTime);
		assertEquals(3, data.getExtra().transition);
		// Only ration a remains: b ends the list and c after it is never read.
		assertEquals(1, data.getList().size());
	}

	@Test
	public void noConfigWithoutExtraRationsOrCountry() {
		// Without an extra or app object there is no config.
		assertNull(SdkAdapterFactory.parseConfig("{\"rts\":[]}", "cn"));
		// Without a rations array there is no config.
		assertNull(SdkAdapterFactory.parseConfig("{\"extra\":{}}", "cn"));
		// With an empty country string there is no config, even when both parts are present.
		assertNull(SdkAdapterFactory.parseConfig("{\"extra\":{},\"rts\":[]}", ""));
	}

	/**
	 * Builds a ration that has only a type, a name and the key "{}", and passes it to
	 * createAdapter with true as the third argument.
	 */
	private static SdkAdapter customEvent(SdkLayout layout, int type) {
		Ration ration = new Ration();
		ration.type = type;
		ration.name = "House";
		ration.key = "{}";
		return SdkAdapterFactory.createAdapter(layout, ration, true);
	}

	/** Types 81 to 83 build the class that the host's SdkListener gives for slot 1 to 3. */
	@Test
	public void customEventTypesBuildTheHostsClassOfTheirSlot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkLayout layout = new SdkLayout(activity, "YOUR_MOGO_APP_ID");
		// No listener is set yet, so type 81 has no class to build and the result is null.
		assertNull("without a listener", customEvent(layout, 81));
		final List<SdkCustomEventPlatformEnum> slots = new ArrayList<SdkCustomEventPlatformEnum>();
		layout.setSdkListener(new SdkListener() {
			public void onInitFinish() {
			}
			public boolean onCloseAd() {
				return false;
			}
			public void onCloseMogoDialog() {
			}
			// Records each slot asked for. It returns null for slot 3 only, so type 83 is left
			// with no adapter.
			public Class<?> getCustomEvemtPlatformAdapterClass(SdkCustomEventPlatformEnum slot) {
				slots.add(slot);
				return slot == SdkCustomEventPlatformEnum.SdkCustomEventPlatform_3 ? null : BannerExample.HouseAdapter.class;
			}
		});
		assertTrue(customEvent(layout, 81) instanceof BannerExample.HouseAdapter);
		assertTrue(customEvent(layout, 82) instanceof BannerExample.HouseAdapter);
		assertNull("a slot without a class", customEvent(layout, 83));
		// Ends the layout's work so it does not carry into later tests.
		layout.clearThread();
		// The slots are asked once each, in order 1, 2, 3. The call made before the listener was
		// set asked for none.
		assertEquals(List.of(SdkCustomEventPlatformEnum.SdkCustomEventPlatform_1,
				SdkCustomEventPlatformEnum.SdkCustomEventPlatform_2,
				SdkCustomEventPlatformEnum.SdkCustomEventPlatform_3), slots);
	}
}
