/*
 * Touch listener that reports a click to the interstitial adapter on each finger-down event. It
 * returns false, so the touch is not consumed and the view still handles it normally.
 */
package com.fendedex.sdk.adp.network;

import android.view.MotionEvent;
import android.view.View;

final class BeiJingInterstitialTouchListener implements View.OnTouchListener {
	BeiJingInterstitialTouchListener(BeiJingMobileInterstitialApiAdapter adapter) {
		this.adapter = adapter;
	}

	private BeiJingMobileInterstitialApiAdapter adapter;

	@Override
	public final boolean onTouch(View view,
			MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.adapter.handleClick();
		return false;
	}
}
