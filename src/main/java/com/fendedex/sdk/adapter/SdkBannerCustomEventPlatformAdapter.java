/*
 * Base for custom-event banner adapters. handle() starts the full timeout and asks the subclass to
 * request a banner. The subclass places its view through addAdView, then reports success or
 * failure. Those reports, and a timeout, all go through notifyRequestResult, which stops the
 * timer, checks that the activity is still alive, and tells the core listener once before dropping
 * it. Platform ids come from a JSON object held in the ration's key.
 */
package com.fendedex.sdk.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class SdkBannerCustomEventPlatformAdapter extends SdkAdapter {
    /**
     * Set by addAdView; success is reported only once this is non-null.
     */
    private ViewGroup adView = null;

    public SdkBannerCustomEventPlatformAdapter(SdkConfigInterface adsMogoConfigInterface, Ration r) {
        super(adsMogoConfigInterface, r);
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform start,name:" + r.name);
    }

    /**
     * 获取PLATFORM ID
     *
     * @return id
     */
    private String getAppId(String key) {
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform getAPPID");
        // Returns "" when the ration key is not valid JSON or lacks the name; for example a key of
        // {"APPID-1":"abc"} makes getAPPID_1 return "abc".
        String id = "";
        try {
            JSONObject jsonObj = new JSONObject(getRation().key);// ration的key字段
            id = jsonObj.getString(key);
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
        }
        return id;
    }

    /**
     * 通知core广告获取结果
     *
     * @param isReceiveAd
     */
    private void notifyRequestResult(boolean isReceiveAd) {
        // 停止超时计时
        shoutdownTimer();
        // 填充广告结果
        Activity activity = getSdkActivity();
        // With no live activity it returns without dropping the listener, so a later call can
        // still report; the timer has already been stopped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener != null) {
            if (!isReceiveAd) {
                adsMogoCoreListener.requestAdFail(adView);
            } else {
                adsMogoCoreListener.requestAdSuccess(adView, getRation().type);
            }
            // Dropping the listener makes the first report win; a timeout after success finds it
            // null and sends nothing.
            adsMogoCoreListener = null;
        }
    }

    /**
     * This only attaches the view, centred in its parent; the subclass still has to call
     * notifyAdsmogoAdRequestAdSuccess. A missing config interface fails the request at once.
     */
    public void addAdView(ViewGroup adView) {
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform adView:" + adView);
        this.adView = adView;
        RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        SdkConfigInterface adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
        if (adsMogoConfigInterface == null) {
            notifyRequestResult(false);
        } else {
            adsMogoConfigInterface.addMogoView(adView, adViewLayout);
        }
    }

    @Override
    public void clearCache() {
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform onFinishClearCache");
        // The adapter leaves the static list before the subclass's own cleanup runs.
        super.clearCache();
        onFinishClearCache();
    }

    /**
     * called back from SdkCore for onclick event
     */
    @Override
    public Ration click() {
        return getRation();
    }

    /**
     * 广告面板close
     */
    @Override
    public void finish() {
    }

    /**
     * 获取PLATFORM ID 一
     *
     * @return id
     */
    public String getAPPID_1() {
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform getAPPID_1");
        return getAppId("APPID-1");
    }

    /**
     * 获取PLATFORM ID 二
     *
     * @return id
     */
    public String getAPPID_2() {
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform getAPPID_2");
        return getAppId("APPID-2");
    }

    /**
     * 获取广告平台名称
     */
    protected String getAdsPlatformName() {
        String name = "";
        if (getRation() != null) {
            name = getRation().name;
        }
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform getAdsPlatformName:" + name);
        return name;
    }

    /**
     * Returns null when the config interface, its activity reference or the activity itself is
     * gone.
     */
    protected Activity getSdkActivity() {
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform getSdkActivity");
        Activity activity = null;
        SdkConfigInterface adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
        // 没有Activity时无法回调结果，只停止计时，避免与notifyRequestResult互相递归
        if (adsMogoConfigInterface == null) {
            shoutdownTimer();
        } else {
            WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
            if (activityReference == null) {
                shoutdownTimer();
            } else {
                activity = activityReference.get();
                if (activity == null) {
                    shoutdownTimer();
                }
            }
        }
        return activity;
    }

    /**
     * 处理请求的方法，启动startFullTimer(),然后调用startRequestBannerAd.
     */
    @Override
    public void handle() {
        startFullTimer();
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform startRequestBannerAd");
        startRequestBannerAd();
    }

    /**
     * 广告请求失败 ,通知core
     */
    protected void notifyAdsmogoAdRequestAdFail() {
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform notifyAdsmogoAdRequestAdFail");
        notifyRequestResult(false);
    }

    /**
     * 广告请求成功 ,通知core
     */
    protected void notifyAdsmogoAdRequestAdSuccess() {
        L.d("AdsMOGO SDK", "SdkBannerCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
        // Without an adView nothing is reported, and the still-running timer later reports the
        // request as failed.
        if (adView != null) {
            notifyRequestResult(true);
        }
    }

    public abstract void onFinishClearCache();

    /**
     * core timer try to cancel this request
     */
    @Override
    public void requestTimeOut() {
        // Ends as a failed request; a timeout after a result finds no listener and has no effect.
        super.requestTimeOut();
        L.e("AdsMOGO SDK", "ad : " + getAdsPlatformName() + " time out");
        notifyRequestResult(false);
    }

    /**
     * 服务器请求Banner广告，子类均需要实现此方法
     */
    public abstract void startRequestBannerAd();
}
