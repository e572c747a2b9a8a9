package com.fendedex.sdk.ycm.android.ads.api;

/**
 * Plain stand-in for the bundled network SDK's full-screen ad listener (an ad service, not rebuilt
 * here).
 */
public interface AdFsListener {

	void onClickFullScreenAd();

	void onDisplayFullScreenAd();

	void onEndFullScreenLandpage();

	void onFailedToReceiveFullScreenAd();

	void onFinishFullScreenAd();

	void onReceiveFullScreenAd();

	void onStartFullScreenLandPage();
}
