package com.fendedex.sdk.ycm.android.ads.listener;

import android.app.Activity;

/**
 * Plain stand-in for the bundled network SDK's landing-page share listener (an ad service, not
 * rebuilt here).
 */
public interface OnLandingPageListener {

	void OnShareJSInit();

	void OnShare(Activity activity);
}
