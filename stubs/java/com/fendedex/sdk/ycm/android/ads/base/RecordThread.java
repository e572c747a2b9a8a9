package com.fendedex.sdk.ycm.android.ads.base;

import android.os.Handler;

/**
 * Plain stand-in for the bundled network SDK's "blow into the microphone" recorder (an ad service,
 * not rebuilt here). There is no microphone in this host: it records nothing and sends its handler
 * no level.
 */
public class RecordThread extends Thread {

	public RecordThread(Handler handler) {
	}

	public void startBlow() {
	}

	public void stopBlow() {
	}
}
