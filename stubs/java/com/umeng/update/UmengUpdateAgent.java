package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng update SDK (an update service, not rebuilt here): the check finds no
 * update server, so it reports that there is no update.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
		// Only logs; Umeng's agent queries its server and prompts when an update exists.
		Log.i("UmengUpdateAgent", "update check for " + context.getPackageName() + ": no update");
	}
}
