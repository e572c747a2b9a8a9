/*
 * Listens to the layout's switch animation. It locks the layout while the animation runs and, once
 * it ends, hides the outgoing container and has it removed 50 ms later through DelayedPostTask. If
 * the layout reports a transition, it then plays a short wobble rotation. The constructor also
 * starts the layout's switch timer for the outgoing container.
 */
package com.fendedex.sdk.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.fendedex.sdk.util.SdkScreenCalc;

import java.util.Timer;

final class LayoutAnimationListener implements Animation.AnimationListener {
	ViewGroup container;
	final SdkLayout layout;
	/**
	 * Created only in onAnimationEnd. DelayedPostTask cancels it.
	 */
	Timer removeTimer;

	public LayoutAnimationListener(SdkLayout sdkLayout, ViewGroup container) {
		layout = sdkLayout;
		// The outgoing container is removed by the switch timer, or at the end of the animation.
		if (container != null) {
			this.container = container;
			SdkLayout.startSwitchTimer(sdkLayout, container);
		}
	}

	public final void onAnimationEnd(Animation animation) {
		layout.setEnabled(true);
		// The hide and delayed removal only happen while the layout's timer is still set. The
		// timer is cancelled first, so the two removal paths do not both run.
		if (layout.timer != null) {
			layout.cancelTimer();
			if (container != null) {
				container.setVisibility(View.GONE);
				removeTimer = new Timer();
				removeTimer.schedule(new DelayedPostTask(this), 50L);
			}
		}
		int transition = layout.getTransitionResult();
		if (transition != 0) {
			Activity activity = layout.activityReference.get();
			int width = layout.getWidth();
			int height = layout.getHeight();
			double density = SdkScreenCalc.getDensity(activity);
			// A size under 10 px means the layout has not been measured yet, so the 320x50 size
			// scaled by screen density is used instead.
			if (width < 10) {
				width = SdkScreenCalc.convertToScreenPixels(320, density);
			}
			if (height < 10) {
				height = SdkScreenCalc.convertToScreenPixels(50, density);
			}
			RotateAnimation rotateanimation;
			// Both branches build the same animation: -5 to 5 degrees about the centre, 50 ms per
			// pass, 6 reversed repeats. That is 7 passes, about 350 ms.
			switch (transition) {
			case 1:
				rotateanimation = new RotateAnimation(-5F, 5F, width / 2, height / 2);
				rotateanimation.setRepeatCount(6);
				rotateanimation.setRepeatMode(Animation.REVERSE);
				rotateanimation.setDuration(50L);
				break;

			default:
				rotateanimation = new RotateAnimation(-5F, 5F, width / 2, height / 2);
				rotateanimation.setRepeatCount(6);
				rotateanimation.setRepeatMode(Animation.REVERSE);
				rotateanimation.setDuration(50L);
				break;
			}

			layout.startAnimation(rotateanimation);
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		layout.setEnabled(false);
	}

}
