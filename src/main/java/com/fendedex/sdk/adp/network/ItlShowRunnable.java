/*
 * Lets the adapter's showAdInLayout be posted to a handler or run on a thread.
 */
package com.fendedex.sdk.adp.network;

final class ItlShowRunnable implements Runnable{
	private SdkItlAdapter adapter;
	
	
	ItlShowRunnable(SdkItlAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.showAdInLayout();
	}

}
