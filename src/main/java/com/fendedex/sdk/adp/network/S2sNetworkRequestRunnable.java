/*
 * Moves the s2s banner one step along its list of networks: the next one goes to S2sCore, or with
 * none left requestNext hands the turn back.
 */
package com.fendedex.sdk.adp.network;

import com.fendedex.sdk.model.obj.Ration;

/**
 * Posted to the banner layout's handler when an s2s reply lists networks, and again after each of
 * them that failed: the next network is requested through the adapter's S2sCore. With none left,
 * or once one has its ad, the turn goes on to the outer core.
 */
final class S2sNetworkRequestRunnable implements Runnable {
	private SdkS2sAdapter adapter;

	S2sNetworkRequestRunnable(SdkS2sAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// finish() and requestNext clear requesting, so a task queued before either runs does
		// nothing.
		if (!adapter.requesting) {
			return;
		}
		Ration network = adapter.nextNetwork();
		if (network == null) {
			adapter.requestNext();
		} else {
			adapter.s2sCore.buildAndRequestAdapter(network);
		}
	}
}
