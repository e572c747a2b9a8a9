/*
 * Interstitial adapter that accepts only ad type 128. It binds an InterstitialDialog to itself and
 * starts a RenrenInterstitialRequestTask thread with the publisher and ad zone IDs from the ration
 * key. showInterstitialAd loads htmlContent into webView, shows it full screen in that dialog and
 * reports the show. Timeout, wrong type, a bad key or missing content report failure through
 * sendInterstitialRequestResult(false).
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.webkit.WebView;

import com.fendedex.sdk.webview.InterstitialDialog;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RenrenInterstitialApiAdapter extends RenrenSuperAdapter {

    protected int adWidth;

    protected int adHeight;

    WebView webView;

    InterstitialDialog fullScreenDialog;

    public RenrenInterstitialApiAdapter(SdkConfigInterface configInterface, Ration ration) {
        super(configInterface, ration);
    }

    @Override
    public Ration click() {
        return null;
    }

    @Override
    public void closeInterstitialAD() {
        super.closeInterstitialAD();
        L.d("AdsMOGO SDK", "Renren api closeInterstitialAD");
        // The dialog is null if handle() returned before creating it.
        if(fullScreenDialog != null){
            fullScreenDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        L.d("AdsMOGO SDK", "Renren api finish");
        // Only the cache is cleared here; unlike the banner adapter, the WebView reference is
        // kept.
        if(webView != null){
            webView.clearCache(true);
        }
    }
    /**
     * 处理广告
     */
    @Override
    public void handle()  {

        L.i("AdsMOGO SDK", "renren API handle");

        // If config, activity, scheduler or config center is missing, handle() ends with no
        // dialog, no timer and no result.
        configInterface = adsMogoConfigInterfaceReference.get();

        if (configInterface == null) {
            return;
        }

        WeakReference<Activity> activityReference = configInterface.getActivityReference();
        if (activityReference == null) {
            return;
        }
        activity = activityReference.get();

        if (activity == null
                || configInterface.getScheduler() == null) {
            return;
        }

        configCenter = configInterface.getSdkConfigCenter();
        if (configCenter == null) {
            return;
        }

        if (configCenter.getAdType() != 128) {
            L.e("AdsMOGO SDK", "nonsupport type");
            sendInterstitialRequestResult(false);
            return;
        }

        screenMode = getScreenMode(activity);

        density = SdkScreenCalc.getDensity(activity);
        //创建一个全屏广告的dialog弹出全屏广告
        fullScreenDialog = new InterstitialDialog(activity);
        fullScreenDialog.setAdapter(this);
        try {
            // Allows 15000 beyond TIMEOUT_TIME, more than the banner adapter's 8000.
            startTimer(TIMEOUT_TIME+15000);
            // The key format is the same as the banner adapter's, a JSON object with "publisher
            // ID" and "adzoneid"; a parse error is reported as a failure.
            JSONObject obj = new JSONObject(getRation().key);
            final String publisherId = obj.getString("publisher ID");
            final String adZoneId = obj.getString("adzoneid");
            new Thread(new RenrenInterstitialRequestTask(this, publisherId, adZoneId)).start();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "renren api get key err:" + e);
            sendInterstitialRequestResult(false);
            return;
        }
    }

    @Override
    public void onPageComplete() {
        sendInterstitialClickCount();
    }

    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK", "renren API time out");
        sendInterstitialRequestResult(false);
    }

    @Override
    public void showInterstitialAd() {
        // Re-reads the activity rather than the field, and does nothing if it is gone or
        // finishing.
        WeakReference<Activity> reference = configInterface.getActivityReference();
        if(reference == null){
            return;
        }

        Activity activity = reference.get();
        if(activity == null || activity.isFinishing()){
            return;
        }
        super.showInterstitialAd();

        // Needs both a WebView and HTML content. The page loads as UTF-8 HTML with no base URL and
        // is shown at adWidth x adHeight; only then is the show reported, otherwise the request
        // fails.
        if(webView != null && htmlContent != null){
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
            fullScreenDialog.showFullAdDialog(webView, true, adWidth, adHeight);
            sendInterstitialShowSucceed();
        }else{
            sendInterstitialRequestResult(false);
        }
    }
}
