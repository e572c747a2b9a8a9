/*
 * Shows the adapter's splash when run, or logs an error instead if splashShow has not been set.
 */
package com.fendedex.sdk.adp.network;

import com.fendedex.sdk.util.L;

final class S2sSplashShowRunnable implements Runnable{
	private SdkS2sAdapter adapter;
	
	public S2sSplashShowRunnable(SdkS2sAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void run() {
		if(adapter.splashShow == null){
			L.e("AdsMOGO SDK", "SplashShow is null");
		}else{
			adapter.splashShow.show();
		}
	}
	
}
