package com.fendedex.sdk.webview;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class LayoutUpdateTask implements Runnable {
	private ViewGroup container;
	private int adType;
	private int offsetX;
	private int offsetY;
	/**
	 * A weak reference means a queued task does not keep the layout alive. If it is gone, run does
	 * nothing.
	 */
	private WeakReference<SdkLayout> layoutRef;

	public LayoutUpdateTask(SdkLayout sdkLayout, ViewGroup viewgroup, int i) {
		// Offsets stay -3 when the short constructor is used.
		offsetX = -3;
		offsetY = -3;
		layoutRef = new WeakReference<SdkLayout>(sdkLayout);
		container = viewgroup;
		adType = i;
	}

	public LayoutUpdateTask(SdkLayout sdkLayout, ViewGroup viewgroup, int i,
			int j, int k) {
		offsetX = -3;
		offsetY = -3;
		layoutRef = new WeakReference<SdkLayout>(sdkLayout);
		container = viewgroup;
		offsetX = j;
		offsetY = k;
		adType = i;
	}

	public final void run() {
		SdkLayout sdkLayout = (SdkLayout) layoutRef.get();
		if (sdkLayout != null) {
			sdkLayout.pushSubView(sdkLayout.lastSubView,
					container, adType, offsetX, offsetY);
		}
	}

}
