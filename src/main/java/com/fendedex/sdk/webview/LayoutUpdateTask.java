/*
 * Runnable that pushes a container into an SdkLayout as a subview, after the view that was pushed
 * last, with a type and an optional width and height.
 */
package com.fendedex.sdk.webview;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class LayoutUpdateTask implements Runnable {
	private ViewGroup container;
	private int type;
	private int width;
	private int height;
	private WeakReference<SdkLayout> layoutRef;

	public LayoutUpdateTask(SdkLayout sdkLayout, ViewGroup container, int type) {
		// Width and height stay -3 when the short constructor is used.
		width = -3;
		height = -3;
		layoutRef = new WeakReference<SdkLayout>(sdkLayout);
		this.container = container;
		this.type = type;
	}

	public LayoutUpdateTask(SdkLayout sdkLayout, ViewGroup container, int type,
			int width, int height) {
		// The -3 defaults are overwritten just below by the given size.
		this.width = -3;
		this.height = -3;
		layoutRef = new WeakReference<SdkLayout>(sdkLayout);
		this.container = container;
		this.width = width;
		this.height = height;
		this.type = type;
	}

	public final void run() {
		// Only a weak reference to the layout is held. If the layout has been collected, running
		// this does nothing.
		SdkLayout sdkLayout = layoutRef.get();
		if (sdkLayout != null) {
			sdkLayout.pushSubView(sdkLayout.lastSubView,
					container, type, width, height);
		}
	}

}
