package com.fendedex.sdk.ycm.android.ads.util;

import android.util.Log;

/**
 * Plain stand-in for the bundled network SDK's log (an ad service, not rebuilt here).
 */
public class LogUtil {

	public static void addLog(String msg) {
		Log.d("ycm", msg);
	}

	public static void addErrorLog(String msg) {
		Log.e("ycm", msg);
	}
}
