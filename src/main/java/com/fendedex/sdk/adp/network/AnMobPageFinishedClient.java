/*
 * A WebView client that, once a page finishes loading, reports a successful request with that view
 * to its adapter and then sends a show log if the adapter has a logger.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AnMobPageFinishedClient extends WebViewClient {
  AnMobPageFinishedClient(AnMobAPIAdapter adapter) {
    this.adapter = adapter;
  }

  private AnMobAPIAdapter adapter;

  @Override
  public final void onPageFinished(WebView view, String url){
    super.onPageFinished(view, url);
      adapter.notifyRequestResult(true, view);
    if(adapter.adLogger != null) {
      adapter.adLogger.sendShowlog(adapter.adInfo.sid, adapter.adInfo.adid, "");
    }
  }

}
