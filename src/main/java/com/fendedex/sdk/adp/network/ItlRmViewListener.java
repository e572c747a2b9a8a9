/*
 * Receives rich-media web view callbacks for the interstitial adapter. Only success and failure
 * become a request result, and the default close dismisses the adapter's dialog. The other
 * callbacks only log.
 */
package com.fendedex.sdk.adp.network;

import com.fendedex.sdk.mriad.view.SdkRMWebView.SdkRmViewListener;
import com.fendedex.sdk.util.L;

final class ItlRmViewListener implements SdkRmViewListener {
	private SdkItlAdapter adapter;
	
	ItlRmViewListener(SdkItlAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void handleRequest(String request) {
		// Requests coming from the ad content are logged and not acted on.
		L.d("AdsMOGO SDK", "s2s Rm mogo handleRequest");
	}

	@Override
	public void onAdFailure() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdFailure");
		// A rich-media load failure ends the interstitial request as failed.
		adapter.sendInterstitialRequestResult(false);
	}

	@Override
	public void onAdStart() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdStart");
	}

	@Override
	public void onAdStop() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdStop");
	}

	@Override
	public void onAdSucceed() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdSucceed");
		// The rich-media load succeeding is what reports the interstitial as ready.
		adapter.sendInterstitialRequestResult(true);
	}

	@Override
	public boolean onDefaultClose() {
		// The dialog may be null, in which case closing does nothing here.
		if(adapter.dialog != null){
			adapter.dialog.dismiss();
		}
		// Every boolean callback in this listener returns false.
		return false;
	}

	@Override
	public boolean onExpand() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onExpand");
		return false;
	}

	@Override
	public boolean onExpandClose() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onExpandClose");
		return false;
	}

	@Override
	public boolean onResize() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onResize");
		return false;
	}

	@Override
	public boolean onResizeClose() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onResizeClose");
		return false;
	}

}
