/*
 * Posted runnable that hides a view, then removes it from the layout; a null view is ignored.
 */
package com.fendedex.sdk.webview;

import android.view.View;

final class ViewRemover implements Runnable {
	private SdkLayout layout;
	private View view;

	public ViewRemover(SdkLayout layout, View view) {
		this.layout = layout;
		this.view = view;
	}

	public final void run() {
		if (view != null) {
			view.setVisibility(View.GONE);
			layout.removeView(view);
		}
	}

}
