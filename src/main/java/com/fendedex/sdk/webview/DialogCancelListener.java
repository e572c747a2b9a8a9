/*
 * Runs when the interstitial dialog is cancelled. It reports the close to the adapter and resets
 * the dialog's tap counter.
 */
package com.fendedex.sdk.webview;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private InterstitialDialog dialogHolder;

	 DialogCancelListener(InterstitialDialog dialog) {
		dialogHolder = dialog;
	}

	public final void onCancel(DialogInterface dialog) {
		// After this step firstShow is always false, so the adapter below always receives false.
		if (dialogHolder.firstShow) {
			dialogHolder.firstShow = false;
		}
		if (dialogHolder.adapter != null) {
			dialogHolder.adapter.sendInterstitialCloseed(dialogHolder.firstShow);
		}
		dialogHolder.tapCount = 0;
	}
}
