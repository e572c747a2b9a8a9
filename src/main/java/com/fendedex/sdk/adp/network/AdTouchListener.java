/*
 * Turns a finger-down on the view into one handleClick call on BeiJingMobileApiAdapter.
 */
package com.fendedex.sdk.adp.network;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the type 115 banner's HTML ad (ad_type 3), which has no link of its own, is its
 * click, as BeiJingInterstitialTouchListener is the interstitial's.
 */
final class AdTouchListener implements View.OnTouchListener {
	private final BeiJingMobileApiAdapter adapter;

	AdTouchListener(BeiJingMobileApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.handleClick();
		}
		// Returning false leaves the touch unconsumed, so the view still gets the event and
		// handles it as usual.
		return false;
	}
}
