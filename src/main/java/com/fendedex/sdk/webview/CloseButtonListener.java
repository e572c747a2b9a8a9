/*
 * Handles clicks on the dialog's close button. The dialog is dismissed only when an adapter is set
 * and its close handler returns false.
 */
package com.fendedex.sdk.webview;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
	private InterstitialDialog dialogHolder;

	 CloseButtonListener(InterstitialDialog dialog) {
		dialogHolder = dialog;
	}

	public final void onClick(View v) {
		if (dialogHolder.adapter != null && !dialogHolder.adapter.onClickCloseButton()) {
			dialogHolder.dismiss();
		}
	}
}
