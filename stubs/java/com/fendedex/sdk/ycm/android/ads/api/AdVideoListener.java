package com.fendedex.sdk.ycm.android.ads.api;

/**
 * Plain stand-in for the bundled network SDK's video ad listener (an ad service, not rebuilt here).
 */
public interface AdVideoListener {

	void onClickVideo();

	void onFailedToPlayVideoAd();

	void onFailedToReceiveVideoAd();

	void onFinishVideo();

	void onPlayVideoAd();

	void onReceiveVideoAd();
}
