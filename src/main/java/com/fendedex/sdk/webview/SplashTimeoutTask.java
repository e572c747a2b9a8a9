/*
 * Fires 3000 ms after a click on a type 2000 ad: it sends message 5, then cancels its private
 * Timer.
 */
package com.fendedex.sdk.webview;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

final class SplashTimeoutTask extends TimerTask {
	private SplashAdManager splashAd;
	private Timer timer;
	SplashTimeoutTask(SplashAdManager splashAd, Timer timer) {
		this.splashAd = splashAd;
		this.timer = timer;
	}
	public final void run() {
		Message msg = new Message();
		msg.what = 5;
		splashAd.handler.sendMessage(msg);
		timer.cancel();
	}
}
