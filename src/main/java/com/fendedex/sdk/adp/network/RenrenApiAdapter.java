/*
 * Banner adapter that accepts only ad type 2 and scales a 320x50 banner by the screen density. It
 * starts a RenrenBannerRequestTask thread with the publisher and ad zone IDs read from the ration
 * key. Results return through sendBannerRequestResult on page load, timeout or setup failure. That
 * method stops the timer and reports to the core listener at most once.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RenrenApiAdapter extends RenrenSuperAdapter {

    WebView webView;

    float bannerWidth;

    float bannerHeight;

    public RenrenApiAdapter(SdkConfigInterface configInterface, Ration ration) {
        super(configInterface, ration);
    }

    @Override
    public Ration click() {
        return null;
    }

    @Override
    public void finish() {
    }

    @Override
    public void clearCache() {
        // The reference is dropped after clearing, so a later success report skips setVisibility.
        if (webView != null) {
            webView.clearCache(true);
            webView = null;
        }
        super.clearCache();
    }

    /**
     * 处理广告
     */
    @Override
    public void handle()  {

        L.i("AdsMOGO SDK", "renren banner API handle");

        // handle() refreshes the shared configInterface, activity and configCenter fields. If any
        // of them is missing, the call ends silently with no timer and no result.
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

        if (configCenter.getAdType() != 2) {
            L.e("AdsMOGO SDK", "nonsupport type");
            sendBannerRequestResult(false, null);
            return;
        }

        screenMode = getScreenMode(activity);

        density = SdkScreenCalc.getDensity(activity);

        bannerWidth = SdkScreenCalc.convertToScreenPixels(320, density);

        bannerHeight = SdkScreenCalc.convertToScreenPixels(50, density);

        try {
            // The timer starts before the key is parsed; a parse failure reaches
            // sendBannerRequestResult, which stops it again.
            startTimer(TIMEOUT_TIME+8000);
            // The ration key must be a JSON object with string fields "publisher ID" and
            // "adzoneid"; a malformed key or a missing field is reported as a failure.
            JSONObject obj = new JSONObject(getRation().key);


            final String publisherId = obj.getString("publisher ID");

            final String adZoneId = obj.getString("adzoneid");

            new Thread(new RenrenBannerRequestTask(this, publisherId, adZoneId)).start();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "renren api get key err:" + e);
            sendBannerRequestResult(false, null);
            return;
        }
    }

    /**
     * 发送banner广告请求结果，成功或失败
     *
     * @param isSuccess 是否成功的标志
     * @param view      展示的view
     */
    void sendBannerRequestResult(boolean isSuccess, ViewGroup view) {
        // The timer is stopped even when the activity is gone and nothing else is reported.
        shoutdownTimer();
        //配置core 回调广告请求是否成功
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener != null) {
            if (!isSuccess) {
                adsMogoCoreListener.requestAdFail(view);
            } else {
                adsMogoCoreListener.requestAdSuccess(view, getRation().type);
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            }
            // Clearing the listener makes the report one-shot: a timeout after a finished page
            // load, or the reverse, is ignored.
            adsMogoCoreListener = null;
        }

    }

    /**
     * 广告页面加载完成，即请求成功
     */
    @Override
    void onAdPageFinished(WebView view) {
        sendBannerRequestResult(true, view);
    }

    final void countClick() {
        SdkCore core = adsMogoCoreReference.get();
        if (core != null) {
            core.countClick(getRation());
        }
    }

    @Override
    public void onPageComplete() {
        countClick();
    }

    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK", "renren API time out");
        sendBannerRequestResult(false, webView);
    }

}
