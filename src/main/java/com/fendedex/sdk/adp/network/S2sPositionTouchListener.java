/*
 * Records where each press lands and sets the adapter's pendingClose flag. A visible content view
 * triggers convert(0, 0) and clears the flag; otherwise the flag is set. It returns false so the
 * touch continues to other handlers.
 */
package com.fendedex.sdk.adp.network;

import android.view.MotionEvent;
import android.view.View;

final class S2sPositionTouchListener implements View.OnTouchListener{
	private SdkS2sAdapter adapter;
	
	S2sPositionTouchListener(SdkS2sAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.downX = event.getX();
			adapter.downY = event.getY();

			if (adapter.contentView != null && adapter.contentView.getVisibility() == View.VISIBLE) {
				adapter.convert(0, 0);
				adapter.pendingClose = false;
			
			} else {
				adapter.pendingClose = true;
			} 
		}
		return false;
	}

}
