/*
 * Fires the adapter's display-count URLs on a UrlLoadThread when any are listed, then reports a
 * successful load with the adapter's web view.
 */
package com.fendedex.sdk.adp.network;

final class BeiJingMobileReadyTask implements Runnable {

	private BeiJingMobileApiAdapter adapter;

	BeiJingMobileReadyTask(BeiJingMobileApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		// report display impressions before announcing success
		if (adapter.adInfo != null && adapter.adInfo.getDisplay_count().size() > 0) {
			new UrlLoadThread(adapter.adInfo.getDisplay_count()).start();
		}
		adapter.notifyAdResult(true, adapter.webView);
	}

}
