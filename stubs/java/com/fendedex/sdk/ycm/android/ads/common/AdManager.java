package com.fendedex.sdk.ycm.android.ads.common;

import android.app.Activity;
import android.location.LocationManager;

/**
 * Plain stand-in for the bundled network SDK's global settings (an ad service, not rebuilt here).
 * The stand-in has no transitions, location targeting, debug or log levels, and asks for no new ad
 * when the screen turns: these settings change nothing.
 */
public class AdManager {

	public static void setAnimation(boolean animation) {
	}

	public static void setLocationManager(LocationManager manager) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setLogMode(boolean log) {
	}

	public static void setRelateScreenRotate(Activity activity, boolean relate) {
	}
}
