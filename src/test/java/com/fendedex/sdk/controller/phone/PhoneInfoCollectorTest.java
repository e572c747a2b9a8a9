/*
 * Sets the network operator, country ISO and a GSM cell on Robolectric's TelephonyManager shadow.
 * It then reads them back from PhoneInfoCollector's JSON, where cell_type is "gsm" and lac and cid
 * appear as strings under cell_location.
 */
package com.fendedex.sdk.controller.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's telephony and cell info as JSON. */
@RunWith(RobolectricTestRunner.class)
public class PhoneInfoCollectorTest {

	@Test
	public void telephonyAndGsmCellAsJson() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("46000");
		shadowOf(tm).setNetworkCountryIso("cn");
		GsmCellLocation cell = new GsmCellLocation();
		// setLacAndCid takes lac first, so lac is 4321 and cid is 1234, as the asserts below read
		// them.
		cell.setLacAndCid(4321, 1234);
		shadowOf(tm).setCellLocation(cell);
		// The collector is built after the shadow is set up, so it reads these values.
		JSONObject json = new PhoneInfoCollector(context).getPhoneInfo().toJson();
		assertEquals("46000", json.getString("network_operator"));
		assertEquals("cn", json.getString("network_country_iso"));
		assertEquals("gsm", json.getString("cell_type"));
		assertEquals("1234", json.getJSONObject("cell_location").getString("cid"));
		assertEquals("4321", json.getJSONObject("cell_location").getString("lac"));
	}
}
