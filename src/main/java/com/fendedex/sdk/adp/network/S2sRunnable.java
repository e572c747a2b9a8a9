/*
 * Lets the adapter's downloadAdsmogoJs be posted to a handler or run on a thread.
 */
package com.fendedex.sdk.adp.network;

final class S2sRunnable implements Runnable {
	
	private SdkS2sAdapter adapter;

	S2sRunnable(SdkS2sAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.downloadAdsmogoJs();
	}
	
	

}
