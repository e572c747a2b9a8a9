/*
 * WebView client for the mobile ad adapter. For ad type 3, a finished page posts a ready task to
 * the config handler. For any other type, each navigation the page attempts is counted as a click.
 */
package com.fendedex.sdk.adp.network;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BeiJingMobileWebClient extends WebViewClient {

	private BeiJingMobileApiAdapter adapter;

	BeiJingMobileWebClient(BeiJingMobileApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (this.adapter.adInfo != null
				&& this.adapter.adInfo.getAd_type() == 3) {
			Handler mHandle = this.adapter.configInterface.getHandler();
			if (mHandle != null) {
				mHandle.post(new BeiJingMobileReadyTask(this.adapter));
			}
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (this.adapter.adInfo != null
				&& this.adapter.adInfo.getAd_type() != 3)
			this.adapter.handleClick();
		// Returning true stops the WebView from loading the URL itself, whatever the ad type and
		// even when adInfo is null.
		return true;
	}
}
