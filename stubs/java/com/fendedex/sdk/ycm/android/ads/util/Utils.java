package com.fendedex.sdk.ycm.android.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Plain stand-in for the bundled network SDK's helpers (an ad service, not rebuilt here), with the
 * members the in-app browser calls.
 */
public class Utils {

	/** The value under key as text, "" when there is none. */
	public static String getJsonValue(JSONObject json, String key) {
		return json.optString(key, "");
	}

	public static Bitmap convertStreamToBitmap(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
