/*
 * Thin static wrappers over android.util.Log, one per level. Each passes the tag, message and
 * throwable straight through with no level check of its own. As a result, d_developer and i
 * produce identical output.
 */
package com.fendedex.sdk.util;

import android.util.Log;

/**
 * The SDK's log: android.util.Log under the tag the caller gives. d_developer carries the messages
 * meant for the developer who integrates the SDK, so they are logged at info level.
 */
public final class L {

	private L() {
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d_developer(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
