/*
 * On a press of the close area, sets the ration's cc to "/1?" and counts a click for closeSource.
 * It then hides the content view and shows the close button.
 */
package com.fendedex.sdk.adp.network;

import android.view.MotionEvent;
import android.view.View;

final class S2sCloseTouchListener implements View.OnTouchListener{
	private SdkS2sAdapter adapter;
	
	S2sCloseTouchListener(SdkS2sAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.getRation().cc = "/1?";
			adapter.sendS2SClickCount(adapter.closeSource);
			adapter.contentView.setVisibility(View.GONE);
			adapter.layout.setCloseButtonVisibility(View.VISIBLE);
		}
		// Returning true consumes the whole touch gesture.
		return true;
	}

}
