/*
 * Counts one interstitial click per touch, on the press only. It returns false so the view's own
 * touch handling still runs.
 */
package com.fendedex.sdk.adp.network;

import android.view.MotionEvent;
import android.view.View;

final class ItlTouchListener implements View.OnTouchListener {
	private SdkItlAdapter adapter;
	
	ItlTouchListener(SdkItlAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.sendInterstitialClickCount();
		}
		return false;
	}

}
