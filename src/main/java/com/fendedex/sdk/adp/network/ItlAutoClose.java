/*
 * Each instance owns its own Timer and is scheduled on it exactly once, and start is the only way
 * to create one. Both cancel and run stop that Timer, so its thread does not outlive the single
 * task.
 */
package com.fendedex.sdk.adp.network;

import android.os.Handler;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.webview.InterstitialDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Closes a shown interstitial after its display time (adt, in seconds): on the handler's thread the
 * adapter reports the automatic close, then its dialog goes. Without a positive display time
 * nothing is scheduled.
 */
final class ItlAutoClose extends TimerTask {
	private final SdkAdapter adapter;
	private final InterstitialDialog dialog;
	private final Handler handler;
	private final Timer timer = new Timer();

	private ItlAutoClose(SdkAdapter adapter, InterstitialDialog dialog, Handler handler) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.handler = handler;
	}

	/** The scheduled close, or null when adt is no positive number. */
	static ItlAutoClose start(SdkAdapter adapter, InterstitialDialog dialog, Handler handler, String adt) {
		int seconds;
		try {
			// A null or non-numeric adt is caught and means no auto close. For example, " 5 "
			// trims to 5 and closes after 5000 ms.
			seconds = Integer.parseInt(adt.trim());
		} catch (Exception e) {
			return null;
		}
		if (seconds <= 0) {
			return null;
		}
		ItlAutoClose close = new ItlAutoClose(adapter, dialog, handler);
		// Multiplying by 1000L keeps the delay in long arithmetic.
		close.timer.schedule(close, seconds * 1000L);
		return close;
	}

	@Override
	public boolean cancel() {
		timer.cancel();
		return super.cancel();
	}

	@Override
	public void run() {
		timer.cancel();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The automatic close is reported before the dialog is dismissed.
				adapter.sendInterstitialCloseed(true);
				dialog.dismiss();
			}
		});
	}
}
