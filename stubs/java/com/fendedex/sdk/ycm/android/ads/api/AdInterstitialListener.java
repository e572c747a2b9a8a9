package com.fendedex.sdk.ycm.android.ads.api;

/**
 * Plain stand-in for the bundled network SDK's interstitial listener (an ad service, not rebuilt
 * here).
 */
public interface AdInterstitialListener {

	void onClickItst();

	void onCloseItst();

	void onDisplayItst();

	void onFailedToReceiveItstAd();

	void onReceivedItstAd();
}
