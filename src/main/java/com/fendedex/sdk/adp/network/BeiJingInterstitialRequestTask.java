/*
 * Builds a signed ad request from the adapter's ration and the device and screen details, fetches
 * the reply over HTTP and turns the returned ad into an HTML snippet. run() sends the parameters
 * to signParams as a map and also formats them into the adapter's dispatchUrl. It then checks the
 * JSON status and stores parseAd's result in adapter.mobileAd. Each ad_type picks its own markup,
 * which is posted as a BeiJingInterstitialShowTask to the adapter's Handler. Every failure path,
 * including any exception, reports sendInterstitialRequestResult(false) and stops.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

final class BeiJingInterstitialRequestTask implements Runnable {

    private BeiJingMobileInterstitialApiAdapter adapter;

    BeiJingInterstitialRequestTask(BeiJingMobileInterstitialApiAdapter adsMogoAdapterBeiJingMobileApi) {
        this.adapter = adsMogoAdapterBeiJingMobileApi;
    }

    @Override
    public final void run() {
        // The activity is held only weakly, so a missing reference and a collected activity both
        // count as a failed request.
        WeakReference<Activity> weakReferenceActivity = this.adapter.configInterface.getActivityReference();
        if (weakReferenceActivity == null) {
            this.adapter.sendInterstitialRequestResult(false);
            return;
        }
        Activity activity = weakReferenceActivity.get();
        if (activity == null) {
            this.adapter.sendInterstitialRequestResult(false);
            return;
        }

        try {
            HashMap map;
            // A null ration throws here, and the catch block below turns that into a failed
            // request.
            Ration ration = this.adapter.getRation();
            String strKey = ration.key;
            String strPackageName = GetUserInfo.getPackageName(activity);
            String strImei = GetUserInfo.getImei(activity);
            String strProvidersName = GetUserInfo.getProvidersName(activity);
            String strOperator = "";
            // Only three exact carrier names map to operator codes "1" to "3"; any other name
            // becomes "4", and a null name throws and fails the request.
            if (strProvidersName.equals("中国移动")) {
                strOperator = "1";
            } else if (strProvidersName.equals("中国联通")) {
                strOperator = "2";
            } else if (strProvidersName.equals("中国电信")) {
                strOperator = "3";
            } else {
                strOperator = "4";
            }
            String strIp = GetUserInfo.getIpAddress();
            String strOsVersion = android.os.Build.VERSION.RELEASE;
            String strWidth = "";
            String strHeight = "";
            String strAdSpaceType = "";
            // Ad type 2 asks for 320x50 with space type "1". Type 128 asks for 780x400 in
            // landscape or 480x700 otherwise, with space type "2". Any other type asks for 480x700
            // with space type "1".
            if (this.adapter.configCenter.getAdType() == 2) {
                strWidth = "320";
                strHeight = "50";
                strAdSpaceType = "1";
            } else if (this.adapter.configCenter.getAdType() == 128) {
                boolean origin = SdkScreenCalc.getScreenIsHorizontal(activity);
                if (origin) {
                    strWidth = "780";
                    strHeight = "400";
                } else {
                    strWidth = "480";
                    strHeight = "700";
                }
                strAdSpaceType = "2";
            } else {
                strWidth = "480";
                strHeight = "700";
                strAdSpaceType = "1";
            }
            String strTime = "" + new Date().getTime();
            String strDensity = "" + SdkScreenCalc.getDensity(activity);
            int screenWithAndHeight[] = SdkScreenCalc.getWidthAndHeight(activity);
            String strPWidth = "";
            String strPHeight = "";
            // The physical size is filled in only when at least two values come back; otherwise pw
            // and ph are still sent and signed, as empty strings.
            if (screenWithAndHeight.length > 1) {
                strPWidth = "" + screenWithAndHeight[0];
                strPHeight = "" + screenWithAndHeight[1];
            }

            // The map feeds only signParams, and the URL is built separately from the same local
            // values, so a new parameter has to be added in both places.
            map = new HashMap();
            map.put("key", "YOUR_PARTNER_KEY");
            map.put("plat", "3");
            map.put("appid", strKey);
            map.put("packagename", strPackageName);
            map.put("uuid", strImei);
            map.put("client", "1");
            map.put("operator", strOperator);
            map.put("adspacetype", strAdSpaceType);
            map.put("ip", strIp);
            map.put("os_version", strOsVersion);

            map.put("aw", strWidth);
            map.put("ah", strHeight);
            map.put("timestamp", strTime);
            map.put("density", strDensity);
            map.put("pw", strPWidth);
            map.put("ph", strPHeight);

            String strSign = BeiJingMobileInterstitialApiAdapter.signParams(map, "YOUR_PARTNER_KEY");
            // dispatchUrl takes these values by position, so this order, with strSign placed
            // between strTime and strDensity, must match that format's placeholders.
            String reUrl = String.format(this.adapter.dispatchUrl, "YOUR_PARTNER_KEY", "3", strKey, strPackageName, strImei, "1", strOperator, strAdSpaceType, strIp, strOsVersion, strWidth, strHeight, strTime, strSign, strDensity, strPWidth, strPHeight);
            L.d("AdsMOGO SDK", "BeiJingMobile api reurl:" + reUrl);
            String htmlStr = new SdkNetWorkHelper(BeiJingMobileInterstitialApiAdapter.TIMEOUT_TIME).getContentByGetType(reUrl);
            L.i("AdsMOGO SDK", "BeiJingMobile api htmlStr:" + htmlStr);
            // An empty body fails at once. Otherwise the status must be exactly the string "100",
            // and a missing status key throws JSONException, which ends in the catch.
            if (TextUtils.isEmpty(htmlStr)) {
                this.adapter.sendInterstitialRequestResult(false);
                L.e("AdsMOGO SDK", "BeiJingMobile api htmlStr is null");
                return;
            } else {
                JSONObject jsonObject = new JSONObject(htmlStr);
                String status = jsonObject.getString("status");
                if (!"100".equals(status)) {
                    this.adapter.sendInterstitialRequestResult(false);
                    L.e("AdsMOGO SDK", "BeiJingMobile api status is not 100  status == " + status);
                    return;
                }
            }
            // The ad is stored before its fields are checked, so after a later validation failure
            // mobileAd still holds the rejected ad.
            this.adapter.mobileAd = BeiJingMobileInterstitialApiAdapter.parseAd(htmlStr);
            if(this.adapter.mobileAd == null){
                this.adapter.sendInterstitialRequestResult(false);
                return;
            }

            // This shared header sets UTF-8 and removes padding, margins and link underlines; case
            // 3 discards it and uses the server's body as the whole page.
            String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                    "<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
            // Each ad_type needs its own fields: 1 needs url and img, 2 needs iconurl and adtext,
            // 3 needs body, and 4 needs img. A missing field or an unknown type fails the request.
            // Values are HTML-encoded before insertion, except the type 3 body.
            switch (this.adapter.mobileAd.getAd_type()) {
                case 1:
                    if (TextUtils.isEmpty(this.adapter.mobileAd.getUrl())
                            || TextUtils.isEmpty(this.adapter.mobileAd.getImg())) {
                        this.adapter.sendInterstitialRequestResult(false);
                        return;
                    }
                    // 展示图片广告
                    if (this.adapter.configCenter.getAdType() == 2) {
                        // Under ad type 2 the image is fixed at 320x50 to match the requested
                        // size; otherwise it fills 100% of its container. Load and error events
                        // call the page's javaScriptInterface.
                        html += String.format("<a href='%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\"  width='320' height='50' src='%s'></img></a>"
                                , TextUtils.htmlEncode(this.adapter.mobileAd.getUrl()), TextUtils.htmlEncode(this.adapter.mobileAd.getImg()));
                    } else {
                        html += String.format("<a href='%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\"  width='%s' height='%s' src='%s'></img></a>"
                                , TextUtils.htmlEncode(this.adapter.mobileAd.getUrl()), "100%", "100%", TextUtils.htmlEncode(this.adapter.mobileAd.getImg()));
                    }
                    break;
                case 2:
                    if (TextUtils.isEmpty(this.adapter.mobileAd.getIconurl())
                            || TextUtils.isEmpty(this.adapter.mobileAd.getAdtext())) {
                        this.adapter.sendInterstitialRequestResult(false);
                        return;
                    }
                    // The icon-and-text layout sits in a 320x50 box, and the ad's colour gets a
                    // '#' prefix, so "FF0000" becomes background-color:#FF0000.
                    html += String.format("<div style='width:320px;height:50px;background-color:%s'>" +
                                    "<a href='www.baidu.com'>" +
                                    "<img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> " +
                                    "<table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" >%s</td></tr></table>"
                                    + "</a></div>",
                            TextUtils.htmlEncode("#" + this.adapter.mobileAd.getBackgroundcolor()), TextUtils.htmlEncode(this.adapter.mobileAd.getIconurl()), TextUtils.htmlEncode(this.adapter.mobileAd.getAdtext()));
                    break;
                case 3:
                    if (TextUtils.isEmpty(this.adapter.mobileAd.getBody())) {
                        this.adapter.sendInterstitialRequestResult(false);
                        return;
                    }
                    html = this.adapter.mobileAd.getBody();
                    break;
                case 4:
                    if (TextUtils.isEmpty(this.adapter.mobileAd.getImg())) {
                        this.adapter.sendInterstitialRequestResult(false);
                        return;
                    }
                    html += String.format("<a href='www.baidu.com'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='320' height='50' src='%s'></img></a>"
                            , TextUtils.htmlEncode(this.adapter.mobileAd.getImg()));
                    break;
                default:
                    this.adapter.sendInterstitialRequestResult(false);
                    return;
            }
            // Display goes through the Handler, so without one the fetched ad is dropped and
            // reported as a failure.
            Handler handler = this.adapter.configInterface.getHandler();
            if (handler == null) {
                this.adapter.sendInterstitialRequestResult(false);
                L.e("AdsMOGO SDK", "BeiJingMobile api handler is null");
                return;
            }
            handler.post(new BeiJingInterstitialShowTask(this.adapter, html));
        } catch (Exception e) {
            // Catches JSON, formatting and null-field errors alike, so no exception leaves run()
            // without a failure being reported.
            e.printStackTrace();
            L.e("AdsMOGO SDK", "BeiJingMobile api RequestAd error : " + e.getMessage());
            this.adapter.sendInterstitialRequestResult(false);
        }
    }
}
