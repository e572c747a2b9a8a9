/*
 * A single callback an adapter makes once its interstitial is on screen.
 */
package com.fendedex.sdk.itl;

/**
 * Told when an adapter's interstitial is on screen.
 */
public interface SdkInterstitialShowListener {
	void onInterstitialShowed();
}
