/*
 * A Runnable that only makes the adapter load its API ad, using the adapter's current adRequest.
 */
package com.fendedex.sdk.adp.network;

/**
 * baidu广告真正请求
 */
final class BaiDuLoadRunnable implements Runnable {
  BaiDuLoadRunnable(BaiDuInterstitialApiAdapter a) {
    this.adapter = a;
  }

  private BaiDuInterstitialApiAdapter adapter;

  @Override
  public final void run() {
    adapter.loadAdAPIAd(adapter.adRequest);
  }
}
