/*
 * Nine placements from a three-by-three grid; each name gives the horizontal part first.
 */
package com.fendedex.sdk.util;

/**
 * Where a banner that SdkLayout adds to the activity's content sits.
 */
public enum SdkLayoutPosition {
	LEFT_TOP, CENTER_TOP, RIGHT_TOP, LEFT_MIDDLE, CENTER_MIDDLE, RIGHT_MIDDLE, LEFT_BOTTOM, CENTER_BOTTOM, RIGHT_BOTTOM
}
