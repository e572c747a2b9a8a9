/*
 * Reports splash ad exposures and clicks with HTTP GET requests and only logs the resulting status
 * codes. countExposure sends an exposure request to the imp host, then requests each third-party
 * impression URL. countClick sends a signed click request, then requests each third-party click
 * URL, then sends an optional server-to-server click request. Each stage catches and logs its own
 * exceptions, so a failure in one stage does not stop the stages after it.
 */
package com.fendedex.sdk.splash;

import android.content.Context;
import android.text.TextUtils;

import com.fendedex.sdk.controller.CountryCodeHelper;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkRequestDomain;
import com.fendedex.sdk.util.SdkUtilTool;

import java.util.HashMap;
import java.util.List;

public final class SplashAdCounter {

    /**
     * Requests each impression URL in list order and does nothing when the list is null; because
     * one try wraps the whole loop, an exception on one URL skips every URL after it.
     */
    private static void sendThirdImps(AdsCount adsCount) {
        try {
            List<String> impList = adsCount.getImpList();
            if (impList != null) {
                L.i("AdsMOGO SDK", "sendThirdImp imp start size:" + impList.size());
                for (int i = 0; i < impList.size(); i++) {
                    String impUrl = impList.get(i);
                    int code = new SdkNetWorkHelper().getStatusCodeByGetType(impUrl);
                    L.i("AdsMOGO SDK", "sendThirdImp imp url:" + impUrl + " finish code:" + code);
                }
            }

        } catch (Exception e) {
            L.e("AdsMOGO SDK", "sendThirdImp e:" + e.getMessage());
        }
    }

    /**
     * Works the same way as sendThirdImps, but over the click list.
     */
    private static void sendThirdClicks(AdsCount adsCount) {
        try {
            List<String> clickList = adsCount.getClickList();
            if (clickList != null) {
                L.i("AdsMOGO SDK", "sendThirdClick click start size:" + clickList.size());
                for (int i = 0; i < clickList.size(); i++) {
                    String clickUrl = clickList.get(i);
                    int code = new SdkNetWorkHelper().getStatusCodeByGetType(clickUrl);
                    L.i("AdsMOGO SDK", "sendThirdClick click url:" + clickUrl + " finish code:" + code);
                }
            }

        } catch (Exception e) {
            L.e("AdsMOGO SDK", "sendThirdClick e:" + e.getMessage());
        }
    }

    public final void countExposure(AdsCount adsCount, Context context) {
        try {
            L.i("AdsMOGO SDK", "SdkSplashCount countExmet finish start");

            // The host is "imp." plus the second domain plus the first entry of getThirdDomains();
            // an empty list throws here and the exception is caught below. The appver is fixed at
            // 326, adtype at 12, and download and favorite at 0.
            String url = String.format("http://imp." + SdkRequestDomain.getSecondDomain() + SdkRequestDomain.getThirdDomains().get(0) + "/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s",
                    adsCount.getAid(), adsCount.getNid(), 326, CountryCodeHelper.getCountryCode(context), adsCount.getType(), 12, 0, 0, GetUserInfo.getDeviceID(context));
            int code = new SdkNetWorkHelper().getStatusCodeByGetType(url);
            L.i("AdsMOGO SDK", "SdkSplashCount countExmet finish url" + url + ", code-->" + code);

        } catch (Exception e) {
            L.d("AdsMOGO SDK", "SdkSplashCount countExmet e :" + e.getMessage());
        }

        // Outside the try, so third-party impressions are still sent when the exposure request
        // fails.
        sendThirdImps(adsCount);
    }

    public final void countClick(AdsCount adsCount, Context context) {
        try {
            L.i("AdsMOGO SDK", "SdkSplashCount countClick finish start");
            // The arguments fill the urlClick template by position, so their order must follow it;
            // an empty or null action tag is sent as "0".
            String url = String.format("http://imp." + SdkRequestDomain.getSecondDomain() + SdkRequestDomain.getThirdDomain() + SdkRequestDomain.urlClick,
                    adsCount.getAid(), CountryCodeHelper.getCountryCode(context), adsCount.getNid(), adsCount.getType(), 12, "0", TextUtils.isEmpty(adsCount.getActionTag()) ? "0" : adsCount.getActionTag(), "?", GetUserInfo.getDeviceID(context));
            // Only the concatenated fields are lowercased; the fixed suffix is appended after
            // lowercasing, and the combined string goes to convertToHex.
            String signature = SdkUtilTool.convertToHex((CountryCodeHelper.getCountryCode(context) + adsCount.getAid() + adsCount.getNid() + adsCount.getType() + "12" + GetUserInfo.getDeviceID(context)).toLowerCase() + "Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ");
            HashMap map = new HashMap();
            map.put("c", signature);
            // The signature travels as entry "c" in the map given to the two-argument overload,
            // which the s2s call also uses for its headers.
            int code = new SdkNetWorkHelper().getStatusCodeByGetType(url, map);
            L.i("AdsMOGO SDK", "SdkSplashCount countClick finish url" + url + ", code-->" + code);

        } catch (Exception e) {
            L.d("AdsMOGO SDK", "SdkSplashCount countClick e :" + e.getMessage());
        }

        // Runs whether or not the click request succeeded.
        sendThirdClicks(adsCount);

        try {
            // The s2s request is sent only when sid, key and type are all non-null; macid is not
            // checked, so a null macid enters the signature as the text "null".
            if (adsCount.getS2sSid() != null && adsCount.getS2sKey() != null && adsCount.getS2sType() != null) {
                // 拼装并发送s2s点击监测请求
                String s2sUrl = String.format("http://api2.%s%s/clk/%s/%s/%s/%s",
                        SdkRequestDomain.getSecondDomain(),
                        SdkRequestDomain.getThirdDomain(),
                        326, adsCount.getAid(),
                        adsCount.getS2sSid(), adsCount.getS2sType());
                L.v("AdsMOGO SDK", "s2s click url:" + s2sUrl);

                HashMap<String, String> header = new HashMap<String, String>();
                header.put("AuthKey", "mogo_sdk");
                // The MD5 input puts type before sid, while the URL puts sid before type.
                header.put("Signature", SdkUtilTool.md5("326" + adsCount.getAid() + adsCount.getS2sType() + adsCount.getS2sSid() + adsCount.getS2sKey() + adsCount.getMacid()));
                int code = new SdkNetWorkHelper().getStatusCodeByGetType(s2sUrl, header);
                L.v("AdsMOGO SDK", "s2s send StatusCode:" + code);
            }

        } catch (Exception e) {
            L.e("AdsMOGO SDK", "sendS2sClick e:" + e.getMessage());
        }

    }
}
