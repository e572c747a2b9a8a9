/*
 * Flip listener: when progress first passes one half while the layout is animating, it clears that
 * flag, so this runs once, and removes the container.
 */
package com.fendedex.sdk.webview;

import android.view.ViewGroup;

import com.fendedex.sdk.flip.FlipListener;

final class LayoutSlideListener implements FlipListener {
	private ViewGroup container;
	private SdkLayout layout;
	LayoutSlideListener(SdkLayout layout, ViewGroup container) {
		this.layout = layout;
		this.container = container;
	}
	@Override
	public final void onProgress(float percent) {
		if (percent > 0.5F & layout.animating) {
			layout.animating = false;
			if (container != null) {
				layout.removeView(container);
			}
		}
	}
}
