package com.fendedex.sdk.ycm.android.ads.util;

/**
 * Plain stand-in for the bundled network SDK's encryption of its download-tracking file (an ad
 * service, not rebuilt here; its cipher is the network's own): it hands the bytes back unchanged.
 */
public class EncryptUtil {

	public static byte[] encrypt(byte[] data) {
		return data;
	}
}
