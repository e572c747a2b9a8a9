/*
 * Both methods only forward. load hands off to the given starter, and clearCache empties the
 * package set that RepeatCheck stores.
 */
package com.fendedex.sdk.util;

import android.app.Activity;

/**
 * Starts the config refresh of a banner or an interstitial.
 */
public class AdLoader {

	/**
	 * The activity is never read, so the starter alone decides what the refresh does.
	 */
	public void load(ConfigStarter starter, Activity activity) {
		starter.scheduleRefresh();
	}

	/** Drops the installed-apps list that the ads read, so it is read again. */
	public static void clearCache() {
		RepeatCheck.clearCache();
	}
}
