package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's registrar: no push server registers this device here, so the
 * registration id is empty.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		// Umeng's returns the device token after registration.
		return "";
	}
}
