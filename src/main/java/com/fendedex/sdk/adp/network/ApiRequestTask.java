/*
 * Runs on a background thread to fetch one banner. It builds the request from device and screen
 * details, hands the reply to APIAdapter.parseAdResponse, turns the parsed ad into a page, and
 * posts building the view to the host's handler. When a page cannot be made or no handler exists,
 * the request is failed through deliverRequestResult(false). When parsing leaves adInfo null, the
 * task returns without delivering anything itself.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.model.obj.AxPxIxAxD;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Requests one type 66 banner: fills APIAdapter.adUrl, parses the JSON reply and loads the ad's
 * page on the host's handler. A reply without an image or a text is no ad. Success is reported
 * by ApiWebViewClient once the page is loaded.
 */
final class ApiRequestTask implements Runnable {
  private final APIAdapter adapter;
  private final Ration ration;

  ApiRequestTask(APIAdapter adapter, Ration ration) {
    this.adapter = adapter;
    this.ration = ration;
  }

  /**
   * String.valueOf turns any value into text first, so a null value becomes the text "null". An
   * encoding error gives an empty value rather than aborting the whole request.
   */
  private static String enc(Object value) {
    try {
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  public void run() {
    Activity activity = adapter.activity;
    // screen[0] and screen[1] fill the screen width and height slots, while the requested ad size
    // stays fixed at 320 by 50.
    int[] screen = SdkScreenCalc.getWidthAndHeight(activity);
    // IMSI, cell id, LAC and phone number are not read (they need phone permissions): sent empty.
    String url = String.format(APIAdapter.adUrl, enc(ration.key), 320, 50, enc(GetUserInfo.getImei(activity)),
        enc(GetUserInfo.getIDByMAC(activity)), enc(adapter.version), "", enc(GetUserInfo.getNetworkType(activity)),
        enc(GetUserInfo.getOperators(activity)), enc(Build.MANUFACTURER), enc(Build.MODEL), enc(Build.VERSION.RELEASE),
        screen[0], screen[1], enc(Locale.getDefault().getLanguage()), enc(APIAdapter.userAgent), "", "",
        TextUtils.isEmpty(GetUserInfo.getSDcardPath()) ? 0 : 1, SdkScreenCalc.getDensity(activity),
        enc(GetUserInfo.getPackageName(activity)), "", enc(GetUserInfo.getAndroidId(activity)));
    L.d("Lumen SDK", "API request " + url);
    String json = new SdkNetWorkHelper(APIAdapter.TIMEOUT_TIME).getContentByGetType(url);
    APIAdapter.parseAdResponse(adapter, json);
    AxPxIxAxD ad = adapter.adInfo;
    // A null adInfo after parsing means no ad, and this task delivers no result of its own in that
    // case.
    if (ad == null) {
      return;
    }
    final String html = MobRequestTask.page(ad.getLink_Url(), ad.getImg(), ad.getText());
    if (html == null) {
      L.w("Lumen SDK", "API reply has no ad");
      APIAdapter.deliverRequestResult(adapter, false, null);
      return;
    }
    // The session id is stored only for a usable ad, and before the view is built, so later
    // readers of adapter.sessionId see this ad's id.
    adapter.sessionId = ad.id;
    Handler handler = adapter.configInterface.getHandler();
    // Without a handler the view cannot be built on the host's thread, so the request fails at
    // once.
    if (handler == null) {
      APIAdapter.deliverRequestResult(adapter, false, null);
      return;
    }
    // The WebView is created on the handler's thread, not on this background thread. Success is
    // reported later by the page's client.
    handler.post(new Runnable() {
      @Override
      public void run() {
        APIAdapter.createBannerView(adapter, html);
      }
    });
  }
}
