package com.fendedex.sdk.itl;

/**
 * Told how an adapter's interstitial ended.
 */
public interface SdkInterstitialCloseedListener {

	/** The user closed it. */
	void onInterstitialCloseed();

	/** It closed by itself. */
	void onInterstitialAutomaticClosingCloseed();

	/** It ended without being closed, e.g. a video that finished or failed. */
	void onInterstitialEnd();
}
