/*
 * A bridge that the ad page's script calls with its image size. The call resizes the adapter's
 * banner in screen pixels, using the adapter's density.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.JavascriptInterface;

import com.fendedex.sdk.util.SdkScreenCalc;

public final class MojivaJavaScriptInterface {
	final MojivaAdapter adapter;

	public MojivaJavaScriptInterface(MojivaAdapter adapter) {
		this.adapter = adapter;
	}

	@JavascriptInterface
	public final void adsmogoGetImageSize(int width, int height) {
		// Sizes under 200 wide or 40 high are ignored and keep the previous banner size; for
		// example, 180x50 changes nothing.
		if (width < 200 || height < 40)
			return;
		adapter.bannerHeight = SdkScreenCalc.convertToScreenPixels(height,
				adapter.density);
		adapter.bannerWidth = SdkScreenCalc.convertToScreenPixels(width,
				adapter.density);
	}
}
