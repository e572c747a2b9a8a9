/*
 * Hides the adapter's ad view on a press and returns false, so the view's own touch handling still
 * runs.
 */
package com.fendedex.sdk.adp.network;

import android.view.MotionEvent;
import android.view.View;

final class S2sTouchListener implements View.OnTouchListener{
	private SdkS2sAdapter adapter;
	
	S2sTouchListener(SdkS2sAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.hideAdView();
		}
		return false;
	}

}
