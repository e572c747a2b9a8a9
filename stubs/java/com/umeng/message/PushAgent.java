package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng push SDK's agent (a push service, not rebuilt here): it keeps whether push
 * is enabled and logs the calls, and registers with no push server.
 */
public class PushAgent {

	private static PushAgent instance;

	private boolean enabled;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/**
	 * Only sets a flag; Umeng's enable() registers the device for push.
	 */
	public void enable() {
		enabled = true;
		Log.i("PushAgent", "push enabled");
	}

	public void onAppStart() {
		Log.i("PushAgent", "app start, push " + (enabled ? "enabled" : "disabled"));
	}
}
