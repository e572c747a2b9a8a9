/*
 * A plain enum with three constants and no behaviour of its own.
 */
package com.fendedex.sdk.util;

/**
 * Where the splash ad shows: the whole screen, or 70% of it at the top or the bottom.
 */
public enum SdkSplashMode {
	FULLSCREEN, TOP, BOTTOM
}
