/*
 * Mutable static fields with no locking, shared by all code in the process. They return to these
 * initial values only when the process restarts.
 */
package com.fendedex.sdk.util;

/**
 * Process-wide SDK flags.
 */
public final class SdkUtil {

	/**
	 * No instances are made; only the static fields are used.
	 */
	private SdkUtil() {
	}

	/** Whether the splash ad's SD-card marker of one network is present. */
	public static boolean isAdwoSplashSD = false;
	/** When true, the splash waits one second after config before it checks the result. */
	public static boolean delaySplash = false;
	/** True until a saved splash config has waited one second for the server's answer. */
	public static boolean splashInTime = true;
	public static boolean romConfigFound = false;
	/** "0" when the download and count services are declared in the manifest, else "1". */
	public static String cpaServiceFlag = "1";
}
