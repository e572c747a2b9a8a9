/*
 * Serves API-type banner ads through a WebView. handle checks that the config, activity, scheduler
 * and config center are present and that the ad type is 2. It then starts the request timer,
 * records the screen density and user agent, and queues an ApiRequestTask on the config scheduler.
 * Static package helpers let that task and the web-view client fill adInfo, build the banner view
 * and deliver the result, which notifyRequestResult passes to the listener at most once. Clicks
 * arrive through onPageComplete and reportClick.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.controller.SdkClickSingleton;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.AxPxIxAxD;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class APIAdapter extends SdkAdapter
{
  /**
   * A single-threaded scheduler shared by every instance, so event reports from all adapters run
   * one after another.
   */
  public static final ScheduledExecutorService executor;
  WebView webView;
  Activity activity;
  /**
   * Format templates with %s placeholders, set in the static initializer.
   */
  static String adUrl;
  static String eventUrl;
  String sessionId;
  String version = "1.0.1";
  SdkConfigInterface configInterface;
  SdkConfigCenter configCenter;
  AxPxIxAxD adInfo;
  private double density;
  private double bannerHeightPx;
  private double bannerWidthPx;
  /**
   * Shared by all instances and overwritten by each handle call. It stays "" until the first call.
   */
  static String userAgent;
  private static WebView uaProbeView;
  /**
   * Makes the click event go out once per adapter, while the core still counts every click.
   */
  private boolean reported = false;

  public APIAdapter(SdkConfigInterface adsMogoConfigInterface, Ration ration) {
    super(adsMogoConfigInterface, ration);
  }

  // Opens the ad link in the in-app web view, falling back to the system browser. The click is
  // counted by the adapter's onPageComplete: by the web view once the page is loaded, at once
  // on the fallback. The other web-view adapters of this package open their links here too.
  static void openInnerBrowser(SdkAdapter adapter, Context context, String url)
  {
    SdkClickSingleton.getInstance();
    String key = adapter.toString();
    try {
      // The adapter is registered under its toString key, which travels in the intent extras so
      // the web view activity can look it up later.
      SdkClickSingleton.getClickMap().put(key, adapter);
      Intent webviewintent = new Intent(context, SdkWebView.class);
      Bundle b = new Bundle();
      b.putString("link", url);
      b.putString("sendClickSingleton", key);
      webviewintent.putExtras(b);
      context.startActivity(webviewintent);
    } catch (Exception e) {
      // The registration is dropped before the fallback, so the map keeps no entry for a page that
      // never opened.
      SdkClickSingleton.getClickMap().remove(key);
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(Uri.parse(url));
      context.startActivity(intent);
      adapter.onPageComplete();
    }
  }

  static void parseAdResponse(APIAdapter adapter, String json)
  {
    // Empty or null input and malformed JSON both report a failed request. On success only adInfo
    // is filled, and missing fields are left as "" or 0.
    if (TextUtils.isEmpty(json)) {
      L.w("Lumen SDK", "API request Fail at json is null");
      adapter.notifyRequestResult(false, null);
    } else {
      try {
        JSONObject object = new JSONObject(json);
        adapter.adInfo = new AxPxIxAxD();
        adapter.adInfo.setId(getJsonString(object, "sid"));
        adapter.adInfo.setText(getJsonString(object, "ad_text"));
        adapter.adInfo.setImg(getJsonString(object, "ad_img"));
        adapter.adInfo.setLink_Url(getJsonString(object, "link_url"));
        adapter.adInfo.setApk(getJsonString(object, "apk"));
        adapter.adInfo.setType(getJsonInt(object, "ad_type"));
        adapter.adInfo.setLink_Type(getJsonInt(object, "link_type"));
      } catch (JSONException e) {
        L.w("Lumen SDK", "API analysis json Fail :" + e);
        adapter.notifyRequestResult(false, null);
      }
    }
  }

  static void deliverRequestResult(APIAdapter adapter, boolean reuslt, ViewGroup adView)
  {
    adapter.notifyRequestResult(reuslt, adView);
  }

  static void createBannerView(APIAdapter adapter, String html)
  {
    // Does nothing when handle captured no activity.
    if (adapter.activity != null) {
      L.d("Lumen SDK", "Serving API type: banner");
      adapter.webView = new WebView(adapter.activity);
      adapter.webView.getSettings().setJavaScriptEnabled(true);
      adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      adapter.webView.setHorizontalScrollBarEnabled(false);
      adapter.webView.setVerticalScrollBarEnabled(false);
      adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
      adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
      adapter.webView.setWebViewClient(new ApiWebViewClient(adapter));
    }
  }

  public final void reportClick()
  {
    SdkCore adsMogoCore = this.adsMogoCoreReference.get();
    if (adsMogoCore != null) {
      adsMogoCore.countClick(getRation());
    }

    if (!this.reported) {
      this.reported = true;
      // Sends event type "2" with the session and ad id on the shared executor with no delay.
      // adInfo must already be set at this point.
      executor.schedule(new ApiEventTask(this, "2", this.sessionId, this.adInfo.id), 0L, TimeUnit.MILLISECONDS);
    }
  }

  @Override
  public void clearCache()
  {
    if (this.webView != null) {
      this.webView.clearView();
      // Dropping the reference lets the view be collected, and a later requestTimeOut then passes
      // null.
      this.webView = null;
    }
  }

  @Override
  public Ration click() {
    return null;
  }

  @Override
  public void finish() {
    L.d("Lumen SDK", "API Finished");
    // With the listener cleared, notifyRequestResult drops any later request result.
    this.adsMogoCoreListener = null;
  }

  @Override
  public void handle() {
    this.configInterface = this.adsMogoConfigInterfaceReference.get();
    if (this.configInterface == null)
      return;
    WeakReference<Activity> activityReference = this.configInterface.getActivityReference();
    if (activityReference == null)
      return;
    this.activity = activityReference.get();
    if (this.activity == null)
      return;
    Scheduler adsMogoScheduler = this.configInterface.getScheduler();
    if (adsMogoScheduler == null)
      return;
    this.configCenter = this.configInterface.getSdkConfigCenter();
    if (this.configCenter == null)
      return;
    int type = this.configCenter.getAdType();
    // Only ad type 2 is served. Any other type fails at once, without starting the timer.
    if (type != 2)
    {
      L.e("Lumen SDK", "nonsupport type");
      notifyRequestResult(false, null);
      return;
    }
    startTimer(8000 + TIMEOUT_TIME);

    this.density = SdkScreenCalc.getDensity(this.activity);
    this.bannerHeightPx = SdkScreenCalc.convertToScreenPixels(50, this.density);
    this.bannerWidthPx = SdkScreenCalc.convertToScreenPixels(320, this.density);

    this.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();

    // A throwaway WebView is made only to read the default user agent, and it is destroyed
    // straight after.
    uaProbeView = new WebView(this.activity);

    userAgent = this.activity == null ? "" : uaProbeView.getSettings().getUserAgentString();
    uaProbeView.destroy();
    uaProbeView = null;

    // A true return from schedule is treated as a refusal and reported as a failure at once.
    boolean refused = adsMogoScheduler.schedule(new ApiRequestTask(this, getRation()), 0L, TimeUnit.SECONDS);
    if (refused)
    {
      notifyRequestResult(false, null);
      return;
    }
  }

  private void notifyRequestResult(boolean reuslt, ViewGroup adView)
  {
    shoutdownTimer();
    // The timer is always stopped, but the result is dropped while the activity is missing or
    // finishing.
    if ((this.activity == null) || (this.activity.isFinishing())) {
      return;
    }
    if (this.adsMogoCoreListener == null)
      return;
    if (!reuslt)
      this.adsMogoCoreListener.requestAdFail(adView);
    else {
      this.adsMogoCoreListener.requestAdSuccess(adView, NETWORK_TYPE_API, (int)this.bannerWidthPx, (int)this.bannerHeightPx);
    }

    // Clearing the listener means only the first result of a request reaches it. A later timeout
    // or duplicate result returns early.
    this.adsMogoCoreListener = null;
  }

  /**
   * Returns 0 when the key is absent or its value can't be read as an int. For example,
   * "ad_type":"x" logs a stack trace and yields 0.
   */
  static int getJsonInt(JSONObject obj, String name) {
    int res = 0;
    try {
      if (obj.has(name))
        res = obj.getInt(name);
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return res;
  }

  /**
   * Works the same way for strings, defaulting to "".
   */
  private static String getJsonString(JSONObject obj, String name) {
    String res = "";
    try {
      if (obj.has(name))
        res = obj.getString(name);
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return res;
  }

  @Override
  public void onPageComplete()
  {
    reportClick();
  }

  @Override
  public void requestTimeOut()
  {
    L.e("Lumen SDK", "API time out");

    // The timeout passes the current banner view, possibly null, as the failed view.
    notifyRequestResult(false, this.webView);
  }

  static
  {
    adUrl = "http://api.lumen-ads.example/ad.mh?appid=%s&width=%s&height=%s&imei=%s&mac=%s&v=%s&imsi=%s&net=%s&mno=%s&manu=%s&device=%s&os=%s&screen_w=%s&screen_h=%s&la=%s&ua=%s&cell=%s&lac=%s&sd=%s&desity=%s&pkg=%s&pn=%s&androidid=%s";

    eventUrl = "http://api.lumen-ads.example/Event.mh?type=%s&appid=%s&sessionid=%s";

    userAgent = "";

    executor = Executors.newScheduledThreadPool(1);
  }
}
