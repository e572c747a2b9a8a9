/*
 * Handles key events for the interstitial dialog. backPressCount on the dialog tracks whether a
 * back event has already been seen.
 */
package com.fendedex.sdk.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	private InterstitialDialog dialogHolder;

	BackKeyListener(InterstitialDialog dialog) {
		dialogHolder = dialog;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The key action is not checked, so one back press can reach this twice. At count 0 it
		// runs the adapter's close handler and returns its result; the next event resets the count
		// and is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK && dialogHolder.backPressCount == 0) {
			dialogHolder.backPressCount++;
			return dialogHolder.adapter != null ? dialogHolder.adapter.onClickCloseButton() : false;
		} else {
			dialogHolder.backPressCount = 0;
			return false;
		}
	}
}
