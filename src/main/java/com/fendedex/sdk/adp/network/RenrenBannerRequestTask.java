/*
 * Runs the banner request on a worker thread. The URL takes publisherId, adZoneId, the adapter's
 * banner size cast to int, and screenMode. On the handler's thread, a reply is put into a hidden
 * WebView that has JavaScript enabled and is stored on the adapter before it loads. An empty reply
 * or a missing handler reports failure at once.
 */
package com.fendedex.sdk.adp.network;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.L;

/**
 * Requests one type 110 banner; the reply is the ad's HTML, empty when there is no ad. The page
 * loads hidden on the host's handler and is shown when it has loaded (RenrenApiAdapter).
 */
final class RenrenBannerRequestTask implements Runnable {

    private final RenrenApiAdapter adapter;
    private final String publisherId;
    private final String adZoneId;

    RenrenBannerRequestTask(RenrenApiAdapter adapter, String publisherId, String adZoneId) {
        this.adapter = adapter;
        this.publisherId = publisherId;
        this.adZoneId = adZoneId;
    }

    @Override
    public void run() {
        // The casts drop any fraction, so a bannerWidth of 320.7 is sent as 320.
        String url = String.format(RenrenSuperAdapter.requestUrl, publisherId, adZoneId,
                (int) adapter.bannerWidth, (int) adapter.bannerHeight, adapter.screenMode);
        final String html = new SdkNetWorkHelper(RenrenApiAdapter.TIMEOUT_TIME).getContentByGetType(url);
        Handler handler = adapter.configInterface.getHandler();
        // A missing handler is reported as no ad as well, since the view can only be built on its
        // thread.
        if (TextUtils.isEmpty(html) || handler == null) {
            L.w("AdsMOGO SDK", "renren banner: no ad");
            adapter.sendBannerRequestResult(false, null);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(adapter.activity);
                webView.getSettings().setJavaScriptEnabled(true);
                // Stays hidden while the page loads; the adapter shows it once loaded.
                webView.setVisibility(View.INVISIBLE);
                webView.setWebViewClient(new RenrenWebClient(adapter));
                // Stored before loadDataWithBaseURL, so the adapter already holds this view when
                // the client's callbacks arrive.
                adapter.webView = webView;
                // With a null base URL, relative links in the HTML have no page to resolve
                // against.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }
}
