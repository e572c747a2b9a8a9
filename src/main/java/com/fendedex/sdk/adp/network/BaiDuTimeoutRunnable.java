/*
 * A Runnable whose run does nothing but call onBaiduFail on the adapter it was built with, so the
 * failure path can run as a separate task.
 */
package com.fendedex.sdk.adp.network;

/*******************************************************
 * baidu广告请求失败处理
 * 
 *******************************************************/
final class BaiDuTimeoutRunnable implements Runnable {
  BaiDuTimeoutRunnable(BaiDuInterstitialApiAdapter a) {
    this.adapter = a;
  }

  private BaiDuInterstitialApiAdapter adapter;

  @Override
  public final void run() {
    adapter.onBaiduFail();  
  }
}
