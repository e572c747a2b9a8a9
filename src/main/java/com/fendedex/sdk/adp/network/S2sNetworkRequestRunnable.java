package com.fendedex.sdk.adp.network;

/**
 * Posted to the banner layout's handler when an s2s reply lists networks, to request them in turn.
 * Until the banner branch runs them, the list counts as used up and the next ration follows.
 */
final class S2sNetworkRequestRunnable implements Runnable {
	private SdkS2sAdapter adapter;

	S2sNetworkRequestRunnable(SdkS2sAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.requestNext();
	}
}
