/*
 * When the content view's animation ends, hides the content view and shows the layout's close
 * button. The repeat and start callbacks do nothing.
 */
package com.fendedex.sdk.adp.network;

import android.view.View;
import android.view.animation.Animation;

final class S2sAnimationListener implements Animation.AnimationListener{

	private SdkS2sAdapter adapter;
	
	S2sAnimationListener(SdkS2sAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		adapter.contentView.setVisibility(View.GONE);
		adapter.layout.setCloseButtonVisibility(View.VISIBLE);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
