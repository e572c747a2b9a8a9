/*
 * A single callback, with true when waiting for an ad begins and false when it ends.
 */
package com.fendedex.sdk.itl;

/**
 * Told when the interstitial starts or stops waiting for an ad to show.
 */
public interface SdkInterstitialStateListener {
	void onInterstitialStateChange(boolean waiting);
}
