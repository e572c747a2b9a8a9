/*
 * Sends ad statistics over HTTP GET through SdkNetWorkHelper. countRib reports the nid/type
 * entries of an AdsCount, and countClick reports a click for one Ration plus an optional s2s
 * click. Both sign their parameters into a request header and request the third-party tracking
 * URLs. When the main request does not return 200, they write rows to OfflineBackup through the
 * synchronized saveBackup. A backup row is a nine-element array: five identifier slots followed by
 * four 0/1 flags chosen per path.
 */
package com.fendedex.sdk.controller.count;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkRequestDomain;
import com.fendedex.sdk.util.SdkUtilTool;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class AdsCounter {
    /**
     * Each URL is requested in turn and only its status code is logged. One exception ends the
     * loop, so the remaining URLs are not requested.
     */
    private static void sendThirdImpressions(AdsCount count) {
        if (count != null) {
            try {
                List impList = count.getImpList();
                if (impList != null) {
                    L.i("AdsMOGO SDK", "sendThirdImp imp start size:" + impList.size());
                    for (int i = 0; i < impList.size(); i++) {
                        String url = (String) impList.get(i);
                        L.i("AdsMOGO SDK",
                                "sendThirdImp imp url:" + url + " finish code:"
                                + new SdkNetWorkHelper().getStatusCodeByGetType(url));
                    }
                }
            } catch (Exception e) {
                L.e("AdsMOGO SDK", "sendThirdImp e:" + e.getMessage());
            }
        }
    }

    /**
     * Turns a comma list of nid|type entries into one backup row each and skips entries that lack
     * both parts. Only the last entry carries the click or impression flag; for example "a|1,b|2"
     * with isClick false gives a row for a ending 1,0,0,0 and a row for b ending 1,1,0,0.
     */
    private static void backupStats(AdsCount count, Context context, String nidTypes, boolean isClick) {
        String[] aryStats = nidTypes.split(",");
        int length = aryStats.length;
        for (int i = 0; i < length; i++) {
            // The pipe is wrapped in a character class because split takes a regex, and a bare |
            // would match the empty string.
            String[] nidType = aryStats[i].split("[|]");
            if (nidType.length >= 2) {
                if (i == length - 1) {
                    Object[] objs = isClick
                            ? new Object[]{count.getAid(), nidType[0], nidType[1], count.getAdtype(),
                            count.getCn(), 1, 0, 0, 1}
                            : new Object[]{count.getAid(), nidType[0], nidType[1], count.getAdtype(),
                            count.getCn(), 1, 1, 0, 0};
                    if (context != null) {
                        saveBackup(objs, context);
                    }
                } else {
                    Object[] objs = {count.getAid(), nidType[0], nidType[1], count.getAdtype(), count.getCn(), 1, 0, 0, 0};
                    if (context != null) {
                        saveBackup(objs, context);
                    }
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent backups open, insert into and close their own OfflineBackup
     * one at a time; init must come before insert, and close comes after it.
     */
    private static synchronized void saveBackup(Object[] objs, Context context) {
        Log.d("AdsMOGO SDK", "Data Backup");
        OfflineBackup backup = new OfflineBackup();
        backup.init(context);
        backup.insert(objs);
        backup.close();
    }

    private static void sendThirdClicks(AdsCount count) {
        if (count != null) {
            try {
                List clickList = count.getClickList();
                if (clickList != null) {
                    L.i("AdsMOGO SDK", "sendThirdClick click start size:" + clickList.size());
                    for (int i = 0; i < clickList.size(); i++) {
                        String url = (String) clickList.get(i);
                        L.i("AdsMOGO SDK",
                                "sendThirdClick click url:" + url + " finish code:"
                                + new SdkNetWorkHelper().getStatusCodeByGetType(url));
                    }
                }
            } catch (Exception e) {
                L.e("AdsMOGO SDK", "sendThirdClick e:" + e.getMessage());
            }
        }
    }

    /**
     * nidTypes is built from the map values in insertion order, skipping empty ones; for example
     * the values "n1|3", "", "n2|5" give "n1|3,n2|5", which is sent as "n1_3,n2_5". A null count,
     * or a map with no usable value, sends nothing.
     */
    public final void countRib(AdsCount count, Context context) {
        L.i("AdsMOGO SDK", "countRIB start");
        String nidTypes;
        if (count != null) {
            StringBuffer strBuf = new StringBuffer();
            HashMap nidTypeMap = count.getNidAndType();
            int i = 0;
            for (Object key : nidTypeMap.keySet()) {
                String type = (String) nidTypeMap.get(key);
                if (!TextUtils.isEmpty(type)) {
                    if (i == 0) {
                        strBuf.append(type);
                    } else {
                        strBuf.append("," + type);
                    }
                    i++;
                }
            }
            nidTypes = strBuf.toString();
        } else {
            nidTypes = null;
        }
        if (TextUtils.isEmpty(nidTypes)) {
            L.w("AdsMOGO SDK", "countRIB nidAndTypes is null");
        } else {
            String srcSecondDomain = SdkRequestDomain.getSecondDomain();
            // Picks a random host from getThirdDomains, used only when the count has no
            // thirdDomain of its own. The list must not be empty, because nextInt(0) throws
            // IllegalArgumentException.
            String domain = SdkRequestDomain.getThirdDomains()
                    .get(new Random().nextInt(SdkRequestDomain.getThirdDomains().size()));
            // urlStat is a format string filled with aid, channel, ad type, nid types, backup flag
            // and uuid, in that order. The whole URL is lowercased after formatting.
            String url = String.format("http://imp." + srcSecondDomain
                    + (count.getThirdDomain() != null ? count.getThirdDomain() : domain) + SdkRequestDomain.urlStat,
                    count.getAid(), count.getCn(), count.getAdtype(), nidTypes.replace("|", "_"),
                    count.getBk(), count.getUuid()).toLowerCase();
            L.i("AdsMOGO SDK", "RIBUrl" + url);
            // Signature of the request parameters, sent as a header
            String md5Str = SdkUtilTool.convertToHex(("326" + count.getAid() + count.getCn() + count.getAdtype()
                    + nidTypes.replace("|", "_") + count.getUuid()).toLowerCase() + "YOUR_SIGNING_SALT");
            HashMap headMap = new HashMap<>();
            headMap.put("mogostat", md5Str);
            int statusCode = new SdkNetWorkHelper().getStatusCodeByGetType(url, headMap);
            L.i("AdsMOGO SDK", "countRIB finish code-->" + statusCode);
            // Third-party impressions are sent whether or not the main report succeeded, but only
            // for counts with backup flag 0.
            if (count.getBk() == 0) {
                sendThirdImpressions(count);
            }
            // A failed report is saved offline. The backup flag picks the row kind: 0 gives
            // impression rows and any other value gives click rows.
            if (statusCode != 200) {
                if (count.getBk() == 0) {
                    backupStats(count, context, nidTypes, false);
                } else {
                    backupStats(count, context, nidTypes, true);
                }
            }
        }
    }

    /**
     * Needs a live Activity and a config center, or it returns without any request. ration must be
     * non-null. count may be null, which skips the third-party and s2s sends.
     */
    public final void countClick(SdkConfigInterface configInterface, Ration ration, AdsCount count) {
        L.i("AdsMOGO SDK", "countClick start");
        if (configInterface != null) {
            WeakReference<Activity> activityReference = configInterface.getActivityReference();
            if (activityReference != null && activityReference.get() != null) {
                SdkConfigCenter configCenter = configInterface.getSdkConfigCenter();
                if (configCenter != null) {
                    Context context = configInterface.getActivityReference().get();
                    if (context == null) {
                        L.e("AdsMOGO SDK", "countClick context is null,can not count click");
                    } else {
                        String srcSecondDomain = SdkRequestDomain.getSecondDomain();
                        String domain = SdkRequestDomain.getThirdDomains()
                                .get(new Random().nextInt(SdkRequestDomain.getThirdDomains().size()));
                        String urlFormat = "http://imp." + srcSecondDomain + (ration.thirdDomain != null
                                && !ration.thirdDomain.equals("") ? ration.thirdDomain : domain) + SdkRequestDomain.urlClick;
                        String appid = configCenter.getAppid();
                        String nid = ration.nid;
                        int type = ration.type;
                        String deviceID = GetUserInfo.getDeviceID(context);
                        // Ad type code used by the statistics server
                        int adTypeCode = 1;
                        // Maps the center's ad type to the code used in the URL, signature and
                        // backup row: 2 to 1, 8 to 11, 16 to 10, 128 to 6, and any other type
                        // keeps 1.
                        switch (configCenter.getAdType()) {
                            case 2:
                                adTypeCode = 1;
                                break;
                            case 8:
                                adTypeCode = 11;
                                break;
                            case 16:
                                adTypeCode = 10;
                                break;
                            case 128:
                                adTypeCode = 6;
                                break;
                            default:
                                break;
                        }
                        // The value named countryCode comes from getContent of the current config
                        // data. It fills the second URL slot and starts the signed text.
                        String countryCode = configCenter.adsMogoConfigDataList.getCurConfigData().getContent();
                        String cc;
                        // cc is the ration's own value only when isCc is set; a null or empty
                        // value is sent as "?", the same as the unset case.
                        if (ration.isCc) {
                            cc = ration.cc;
                        } else {
                            cc = "?";
                        }
                        String ccParam = TextUtils.isEmpty(cc) ? "?" : cc;
                        // urlClick is a format string filled with appid, countryCode, nid, type,
                        // ad type code, a fixed "0", the tag (or "0" when the tag is empty), cc
                        // and device id, in that order.
                        String url = String.format(urlFormat, appid, countryCode, nid, type, adTypeCode, "0",
                                TextUtils.isEmpty(ration.tag) ? "0" : ration.tag, ccParam, deviceID);
                        L.i("AdsMOGO SDK", "clickUrl:" + url);
                        // Signature of the request parameters, sent as a header
                        String md5Str = SdkUtilTool.convertToHex((countryCode + appid + nid + type + adTypeCode + deviceID).toLowerCase()
                                + "YOUR_SIGNING_SALT");
                        HashMap headMap = new HashMap<>();
                        headMap.put("c", md5Str);
                        int statusCode = new SdkNetWorkHelper().getStatusCodeByGetType(url, headMap);
                        L.i("AdsMOGO SDK", "countClick finish code-->" + statusCode);
                        // This backup row puts the ad type code in the fourth slot and countryCode
                        // in the fifth, followed by the flags 0,0,1,0.
                        if (statusCode != 200) {
                            Object[] objs = {appid, nid, type, adTypeCode, countryCode, 0, 0, 1, 0};
                            if (context != null) {
                                saveBackup(objs, context);
                            }
                        }
                        // Third-party click URLs are requested whatever status the main request
                        // returned.
                        sendThirdClicks(count);
                        if (count != null) {
                            try {
                                // Its Signature header is the md5 of "326", aid, type, sid, key
                                // and MAC id joined together. An exception here is logged and does
                                // not affect the click already counted.
                                if (count.getS2sSid() != null && count.getS2sKey() != null && count.getS2sType() != null) {
                                    String s2sUrl = String.format("http://api2.%s%s/clk/%s/%s/%s/%s",
                                            SdkRequestDomain.getSecondDomain(), SdkRequestDomain.getThirdDomain(),
                                            326, count.getAid(), count.getS2sSid(), count.getS2sType());
                                    L.v("AdsMOGO SDK", "s2s click url:" + s2sUrl);
                                    HashMap s2sHeadMap = new HashMap<>();
                                    s2sHeadMap.put("AuthKey", "YOUR_AUTH_KEY");
                                    s2sHeadMap.put("Signature",
                                            SdkUtilTool.md5("326" + count.getAid() + count.getS2sType()
                                            + count.getS2sSid() + count.getS2sKey() + count.getMacid()));
                                    L.v("AdsMOGO SDK",
                                            "s2s send StatusCode:"
                                            + new SdkNetWorkHelper().getStatusCodeByGetType(s2sUrl, s2sHeadMap));
                                }
                            } catch (Exception e) {
                                L.e("AdsMOGO SDK", "sendS2sClick e:" + e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }
}
