/*
 * Every call reads the display metrics from the context's resources afresh, so results follow the
 * current orientation and nothing is cached.
 */
package com.fendedex.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for the SDK: size, orientation, density and the image size bucket.
 */
public final class SdkScreenCalc {

	private SdkScreenCalc() {
	}

	/** The screen's {width, height} in pixels, as the screen is turned now. */
	public static int[] getWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static boolean getScreenIsHorizontal(Context context) {
		int[] size = getWidthAndHeight(context);
		// A square screen counts as not horizontal.
		return size[0] > size[1];
	}

	public static double getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int convertToScreenPixels(int dip, double density) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 0.75 is 37.5,
		// and adding 0.5 gives 38.
		return (int) (dip * density + 0.5);
	}

	/** The size of the images to ask for: 1 up to mdpi, 2 up to hdpi, 3 for higher densities. */
	public static int getPngSize(Context context) {
		double density = getDensity(context);
		if (density <= 1.0) {
			return 1;
		}
		// Exactly 1.5 still gives 2, while density 2.0 passes both bounds and gives 3.
		return density <= 1.5 ? 2 : 3;
	}
}
