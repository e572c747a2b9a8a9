/*
 * Binds one RenrenSuperAdapter to its ad WebView. Finished page loads go to the adapter's hook,
 * and every link is sent to APIAdapter.openInnerBrowser.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The type 110 ad's page: tells the adapter when it has loaded; a link opens the landing page.
 */
final class RenrenWebClient extends WebViewClient {

    private final RenrenSuperAdapter adapter;

    RenrenWebClient(RenrenSuperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        adapter.onAdPageFinished(view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        APIAdapter.openInnerBrowser(adapter, view.getContext(), url);
        // Returning true stops the ad's WebView from navigating itself, so the ad page stays.
        return true;
    }
}
