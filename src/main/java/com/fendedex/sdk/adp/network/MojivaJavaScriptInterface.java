package com.fendedex.sdk.adp.network;

import android.webkit.JavascriptInterface;

import com.fendedex.sdk.util.SdkScreenCalc;

public final class MojivaJavaScriptInterface {
	final MojivaAdapter adapter;

	public MojivaJavaScriptInterface(MojivaAdapter adapter) {
		this.adapter = adapter;
	}

	@JavascriptInterface
	public final void adsmogoGetImageSize(int i, int j) {
		if (i < 200 || j < 40)
			return;
		adapter.bannerHeight = SdkScreenCalc.convertToScreenPixels(j,
				adapter.density);
		adapter.bannerWidth = SdkScreenCalc.convertToScreenPixels(i,
				adapter.density);
	}
}
