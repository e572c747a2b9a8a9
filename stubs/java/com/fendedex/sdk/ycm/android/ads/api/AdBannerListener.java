package com.fendedex.sdk.ycm.android.ads.api;

/**
 * Plain stand-in for the bundled network SDK's banner listener (an ad service, not rebuilt here).
 */
public interface AdBannerListener {

	void onClickBanner(AdView view);

	void onFailedToReceiveAd(AdView view);

	void onReceiveAd(AdView view);
}
