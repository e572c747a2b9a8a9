/*
 * Fires 3000 ms after a click on a listed-type ad: it sends message 5 to end the splash, then
 * cancels its own one-shot Timer.
 */
package com.fendedex.sdk.webview;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

final class SplashFallbackTask extends TimerTask {
	private SplashAdManager splashAd;
	private Timer timer;
	SplashFallbackTask(SplashAdManager splashAd, Timer timer) {
		this.splashAd = splashAd;
		this.timer = timer;
	}
	public final void run() {
		final Message msg = new Message();
		msg.what = 5;
		splashAd.handler.sendMessage(msg);
		timer.cancel();
	}
}
