/*
 * Requests the interstitial on a worker thread, sized to the whole screen. On a reply it records
 * that size as the ad's size. Then, on the handler's thread, it creates the WebView, stores it
 * with the HTML and reports ready without loading anything. An empty reply or a missing handler
 * reports not ready.
 */
package com.fendedex.sdk.adp.network;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;

/**
 * Requests one type 110 interstitial in the screen's size; the reply is the ad's HTML, empty when
 * there is no ad. It is kept in htmlContent with the web view it is shown in, and the ad is
 * ready; showInterstitialAd loads it.
 */
final class RenrenInterstitialRequestTask implements Runnable {

    private final RenrenInterstitialApiAdapter adapter;
    private final String publisherId;
    private final String adZoneId;

    RenrenInterstitialRequestTask(RenrenInterstitialApiAdapter adapter, String publisherId, String adZoneId) {
        this.adapter = adapter;
        this.publisherId = publisherId;
        this.adZoneId = adZoneId;
    }

    @Override
    public void run() {
        // The same pair goes into the URL and, on success, into adWidth and adHeight, so the
        // requested size and the stored size always match.
        int[] screen = SdkScreenCalc.getWidthAndHeight(adapter.activity);
        String url = String.format(RenrenSuperAdapter.requestUrl, publisherId, adZoneId, screen[0], screen[1],
                adapter.screenMode);
        final String html = new SdkNetWorkHelper(RenrenInterstitialApiAdapter.TIMEOUT_TIME).getContentByGetType(url);
        Handler handler = adapter.configInterface.getHandler();
        if (TextUtils.isEmpty(html) || handler == null) {
            L.w("AdsMOGO SDK", "renren interstitial: no ad");
            adapter.sendInterstitialRequestResult(false);
            return;
        }
        // Written on this thread before the post, and only for a reply, so a failed request leaves
        // the previous size in place.
        adapter.adWidth = screen[0];
        adapter.adHeight = screen[1];
        handler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(adapter.activity);
                webView.getSettings().setJavaScriptEnabled(true);
                // JavaScript and the client are set now, so the view is ready for
                // showInterstitialAd to load htmlContent.
                webView.setWebViewClient(new RenrenWebClient(adapter));
                adapter.webView = webView;
                // Unlike the banner, nothing is loaded here; the HTML is only kept.
                adapter.htmlContent = html;
                // Ready is reported only after webView and htmlContent are both set, so a show
                // that follows always finds them.
                adapter.sendInterstitialRequestResult(true);
            }
        });
    }
}
