package com.fendedex.sdk.ycm.android.ads.conListener;

/**
 * Plain stand-in for the bundled network SDK's video landing-page listener (an ad service, not rebuilt
 * here): the in-app browser tells it when the landing page opens and closes.
 */
public interface AdVideoLaunchListener {

	void videoLandingPageParse();

	void videoLandingPageResume();
}
