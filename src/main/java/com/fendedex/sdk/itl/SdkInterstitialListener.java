package com.fendedex.sdk.itl;

import android.view.View;

import com.fendedex.sdk.adapter.SdkCustomEventPlatformEnum;

/**
 * The host app's callbacks of an interstitial (SdkInterstitial).
 */
public interface SdkInterstitialListener {

	/** The ad of the named network is on screen. */
	void onShowInterstitialScreen(String name);

	/** The loaded ad went stale; true replaces it at the next show, false ends it now. */
	boolean onInterstitialStaleDated(String name);

	/** The ad closed, by the user (false) or by itself (true). */
	void onInterstitialCloseAd(boolean autoClosed);

	/** A view of the host's to show in the ad, or null. */
	View onInterstitialGetView();

	/** Every tap on the ad. */
	void onInterstitialRealClickAd(String name);

	/** The first tap on a shown ad. */
	void onInterstitialClickAd(String name);

	/** The close button was tapped; true when the host handles the close itself. */
	boolean onInterstitialClickCloseButton();

	/** The host's adapter class (an SdkInterstitialCustomEventPlatformAdapter) for a custom event slot. */
	Class<?> getCustomEvemtPlatformAdapterClass(SdkCustomEventPlatformEnum slot);
}
