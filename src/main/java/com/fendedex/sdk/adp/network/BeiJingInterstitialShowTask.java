/*
 * Runnable that, when run, passes the content string captured at construction to the interstitial
 * adapter's loadAdHtml method.
 */
package com.fendedex.sdk.adp.network;

final class BeiJingInterstitialShowTask implements Runnable {
	private BeiJingMobileInterstitialApiAdapter adapter;
	private String content;

	public BeiJingInterstitialShowTask(
			BeiJingMobileInterstitialApiAdapter adapter,
			String content) {
		this.adapter = adapter;
		this.content = content;
	}

	@Override
	public final void run() {
		this.adapter.loadAdHtml(this.content);
	}
}
