/*
 * Timeout task on the manager's shared timer: it sends message 5 to end the splash, and the
 * handler then cancels that timer.
 */
package com.fendedex.sdk.webview;

import android.os.Message;

import java.util.TimerTask;

final class SplashJumpTask extends TimerTask {
	private SplashAdManager splashAd;

	SplashJumpTask(SplashAdManager splashAd) {
		this.splashAd = splashAd;
	}

	public final void run() {
		Message msg = new Message();
		msg.what = 5;
		splashAd.handler.sendMessage(msg);
	}
}
