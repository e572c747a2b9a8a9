/*
 * Resizes the close container inside the content layout to the params AdButtonLayout computed;
 * AdButtonLayout posts it so it runs after its size callback.
 */
package com.fendedex.sdk.webview;

import android.widget.RelativeLayout;

final class LayoutUpdater implements Runnable {
	private RelativeLayout.LayoutParams params;
	private AdButtonLayout buttonLayout;

	LayoutUpdater(AdButtonLayout buttonLayout, RelativeLayout.LayoutParams params) {
		this.buttonLayout = buttonLayout;
		this.params = params;
	}

	public final void run() {
		buttonLayout.contentLayout.updateViewLayout(buttonLayout.layout.closeContainer, params);
	}
}
