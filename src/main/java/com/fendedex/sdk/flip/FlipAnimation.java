/*
 * Animates a 180-degree flip of a view around its Y or X axis, through the pivot (centerX,
 * centerY), over 800 ms. The flip runs clockwise or counter-clockwise, and the view moves away
 * from the viewer in depth at mid-flip. It reports each frame's progress to an optional listener.
 * The Camera is created in initialize, so applyTransformation depends on the animation framework
 * calling initialize first.
 */
package com.fendedex.sdk.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

//***************************************************************************
// 翻转动画
//***************************************************************************
public final class FlipAnimation extends Animation {
	private final boolean clockwise;
	private final float centerX;
	private final float centerY;
	private Camera camera;
	private boolean axisY = true;
	private FlipListener listener;

	public FlipAnimation(float centerX, float centerY, boolean clockwise, boolean axisY) {
		this.axisY = axisY;
		this.centerX = centerX;
		this.centerY = centerY;
		this.clockwise = clockwise;
		setDuration(800);// 800毫秒
	}

	public final void setProgressListener(FlipListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void applyTransformation(float progress, Transformation t) {
		if (this.listener != null) {
			listener.onProgress(progress);// 进度改变
		}
		final float fromDegree = 0.0f;// 起始角度
		float toDegree = 0.0f;// 结束角度
		if (clockwise) {
			toDegree = 180.0f;
		} else {
			if(!clockwise) {
				toDegree= -180.0f;
			}
		}
		// Clockwise, progress 0.25 gives 45 degrees; progress 0.75 gives 135, shifted below to
		// -45.
		float degrees = fromDegree + (toDegree * progress);
		// 过半后从镜像变正像，角度需要-180度
		// Past halfway the back face would show mirrored, so shifting by 180 keeps it upright.
		if(progress > 0.5f) {
			degrees -= 180.0f;
		}
		// Depth is 0 at both ends and peaks at (0.5-0)*310 = 155 when progress is 0.5.
		final float zDepth = (0.5f - Math.abs(progress - 0.5f)) * 310.0f;
		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0.0f, 0.0f, zDepth);
		if (axisY) {
			camera.rotateY(degrees);
		} else {
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin and back makes the rotation turn around (centerX,
		// centerY) rather than the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
