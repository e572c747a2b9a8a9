/*
 * Forwards rich-media web view events to the s2s adapter. Success and failure report a request
 * result along with adapter.pendingEntity. Start stops rotation on the core and stop calls its
 * adwoPuseRotate, both only while the weakly held core still exists. The other callbacks only log,
 * and every boolean callback returns false.
 */
package com.fendedex.sdk.adp.network;

import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.mriad.view.SdkRMWebView.SdkRmViewListener;
import com.fendedex.sdk.util.L;

final class S2sRmViewListener implements SdkRmViewListener {
	private SdkS2sAdapter adapter;
	
	S2sRmViewListener(SdkS2sAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void handleRequest(String request) {
		L.d("AdsMOGO SDK", "s2s Rm mogo handleRequest");
	}

	@Override
	public void onAdFailure() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdFailure");
		adapter.onRequestResult(false, adapter.pendingEntity);
	}

	@Override
	public void onAdStart() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdStart");
		// The core is held weakly and may already be gone; in that case the event is dropped.
		SdkCore adsMogoCore = adapter.adsMogoCoreReference.get();
		if(adsMogoCore != null){
			adsMogoCore.startRotate(false);
		}
	}

	@Override
	public void onAdStop() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdStop");
		SdkCore adsMogoCore = adapter.adsMogoCoreReference.get();
		if(adsMogoCore != null){
			adsMogoCore.adwoPuseRotate();
		}
	}

	@Override
	public void onAdSucceed() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdSucceed");
		adapter.onRequestResult(true, adapter.pendingEntity);
	}

	/**
	 * Unlike the interstitial listener, the default close does nothing here.
	 */
	@Override
	public boolean onDefaultClose() {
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
