/*
 * Fetches a banner for ad type 2 as JSON and shows its html in a WebView. handle computes the 320
 * by 50 size in pixels, arms a timer 8000 ms longer than the standard one and schedules requestAd.
 * requestAd reads sid, adid and html on the scheduler and posts loadAd to the host handler, which
 * builds the WebView with AnMobPageFinishedClient and AnMobEventListener. notifyRequestResult is
 * the one reporting point: it stops the timer and clears adsMogoCoreListener, so the first of
 * success, failure or timeout wins. Clicks reach the core through countClick.
 */
package com.fendedex.sdk.adp.network;

import android.admore.mobile.lite.SZAdLogger;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * AnMob banner (network 39, ad type 2 only): asks the network's API for an HTML ad and shows it in a
 * WebView. The AdMore lite SDK turns the page's taps into events that AnMobEventListener carries
 * out; the ad counts as shown once its page has loaded (AnMobPageFinishedClient), and as clicked
 * once an event was carried out (closeAd, the download dialog or the in-app browser).
 */
public class AnMobAPIAdapter extends SdkAdapter
{
  /**
   * Filled in with the URI-encoded ration key, the width and height in pixels, and the app's
   * package name.
   */
  static final String AD_URL = "http://api.anmob.example/ad?key=%s&width=%s&height=%s&pkg=%s";
  /**
   * The activity taken in handle; loadAd builds the WebView with it.
   */
  Context context;
  WebView webView;
  SdkConfigInterface configInterface;
  SdkConfigCenter configCenter;
  AdInfo adInfo;
  SZAdLogger adLogger;
  private int bannerWidthPx;
  private int bannerHeightPx;

  /** The ad the API answered: its ids for the network's logs, and its page. */
  static final class AdInfo {
    String sid;
    String adid;
    String html;
  }

  public AnMobAPIAdapter(SdkConfigInterface configInterface, Ration ration) {
    super(configInterface, ration);
  }

  @Override
  public void handle() {
    this.configInterface = this.adsMogoConfigInterfaceReference.get();
    if (this.configInterface == null)
      return;
    WeakReference<Activity> activityReference = this.configInterface.getActivityReference();
    // These early returns come before the timer is armed, so nothing is reported to the core for
    // them.
    if (activityReference == null || activityReference.get() == null)
      return;
    Activity activity = activityReference.get();
    this.context = activity;
    this.configCenter = this.configInterface.getSdkConfigCenter();
    if (this.configCenter == null)
      return;
    // A type other than 2 fails before any timer starts.
    if (this.configCenter.getAdType() != 2) {
      L.e("Lumen SDK", "nonsupport type");
      notifyRequestResult(false, null);
      return;
    }
    startTimer(8000 + TIMEOUT_TIME);
    double density = SdkScreenCalc.getDensity(activity);
    this.bannerWidthPx = SdkScreenCalc.convertToScreenPixels(320, density);
    this.bannerHeightPx = SdkScreenCalc.convertToScreenPixels(50, density);
    // Unlike AdRequestTask's URL, this one sends the pixel sizes rather than 320 and 50.
    final String url = String.format(AD_URL, Uri.encode(getRation().key), this.bannerWidthPx,
        this.bannerHeightPx, activity.getPackageName());
    boolean refused = this.configInterface.getScheduler().schedule(new Runnable() {
      @Override
      public void run() {
        requestAd(url);
      }
    }, 0L, TimeUnit.SECONDS);
    // schedule returning true means the task was refused; the request then fails at once.
    if (refused)
      notifyRequestResult(false, null);
  }

  /** On the scheduler: the API's answer; its page then loads on the host's thread. */
  void requestAd(String url) {
    final AdInfo info = new AdInfo();
    try {
      // A missing key makes getString throw, and this or any other error while fetching or parsing
      // reports failure from the scheduler thread.
      JSONObject object = new JSONObject(new SdkNetWorkHelper().getContentByGetType(url));
      info.sid = object.getString("sid");
      info.adid = object.getString("adid");
      info.html = object.getString("html");
    } catch (Exception e) {
      L.w("Lumen SDK", "AnMob no ad: " + e);
      notifyRequestResult(false, null);
      return;
    }
    this.configInterface.getHandler().post(new Runnable() {
      @Override
      public void run() {
        loadAd(info);
      }
    });
  }

  private void loadAd(AdInfo info) {
    this.adInfo = info;
    // A new logger and a new WebView are made for every loaded ad, replacing the previous ones.
    this.adLogger = new SZAdLogger();
    this.webView = new WebView(this.context);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setWebViewClient(new AnMobPageFinishedClient(this));
    // Only constructed, with the adapter, context and WebView; the object itself is not kept here.
    new AnMobEventListener(this, this.context, this.webView);
    // The base URL gives the page's relative links and scripts an origin on the API host.
    this.webView.loadDataWithBaseURL("http://api.anmob.example/", info.html, "text/html", "UTF-8", null);
  }

  /** The outcome of the request: the page has loaded (true), or no ad. Reported once. */
  void notifyRequestResult(boolean succeed, WebView view) {
    shoutdownTimer();
    // A null listener means the result already went out or the adapter was cleared; the timer has
    // still been stopped.
    if (this.adsMogoCoreListener == null)
      return;
    if (succeed)
      this.adsMogoCoreListener.requestAdSuccess(view, NETWORK_TYPE_ADMORE, this.bannerWidthPx, this.bannerHeightPx);
    else
      this.adsMogoCoreListener.requestAdFail(view);
    this.adsMogoCoreListener = null;
  }

  /** Counts a click on the shown ad (the core counts once per ad). */
  void countClick() {
    // adsMogoCoreReference itself may be null here; either way a missing core skips the count.
    SdkCore core = this.adsMogoCoreReference == null ? null : this.adsMogoCoreReference.get();
    if (core != null)
      core.countClick(getRation());
  }

  /** The SDK's event was carried out: the ad's click is counted. */
  void closeAd() {
    countClick();
  }

  /** The in-app browser has loaded the page that openInnerBrowser opened. */
  @Override
  public void onPageComplete() {
    countClick();
  }

  @Override
  public void clearCache() {
    super.clearCache();
    // Only the reference is dropped; the WebView is neither destroyed nor detached here.
    this.webView = null;
    this.adsMogoCoreListener = null;
  }

  @Override
  public Ration click() {
    return null;
  }

  @Override
  public void finish() {
    L.d("Lumen SDK", "AnMob finish");
    // With the listener cleared, a later page load or timeout reports nothing.
    this.adsMogoCoreListener = null;
  }

  @Override
  public void requestTimeOut() {
    L.e("Lumen SDK", "AnMob time out");
    // webView is null until loadAd has run.
    notifyRequestResult(false, this.webView);
  }
}
