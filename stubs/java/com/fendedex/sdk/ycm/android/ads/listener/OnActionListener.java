package com.fendedex.sdk.ycm.android.ads.listener;

import android.app.Activity;

/**
 * Plain stand-in for the bundled network SDK's ad web view action listener (an ad service, not
 * rebuilt here): the page's share script is ready, the page asks to share.
 */
public interface OnActionListener {

	void OnJSInit(Activity activity);

	void OnShare(Activity activity);
}
