/*
 * Connects a banner's WebView to its adapter. Every finished page load reports success with the
 * view, and every navigation goes to the in-app browser instead.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The type 66 banner's page: loaded, it is the ad; a link opens the landing page.
 */
final class ApiWebViewClient extends WebViewClient {
  private final APIAdapter adapter;

  ApiWebViewClient(APIAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    APIAdapter.deliverRequestResult(adapter, true, view);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    APIAdapter.openInnerBrowser(adapter, view.getContext(), url);
    // Returning true stops the banner's WebView from navigating by itself.
    return true;
  }
}
