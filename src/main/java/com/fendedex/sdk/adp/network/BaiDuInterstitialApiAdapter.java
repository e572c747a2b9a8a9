/*
 * Fetches one interstitial off the host's thread and keeps it as a ready-made view until the host
 * asks to show it. handle saves the activity and config interface and builds an AdRequest from the
 * display's pixel size, then queues the load. loadAdAPIAd parses the answer and posts onAdLoaded,
 * which stores adView and reports success. showInterstitialAd then puts adView in a dialog. The
 * later calls read fields that handle and onAdLoaded set, so handle must run first.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.AdRequest;
import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.webview.InterstitialDialog;
import com.fendedex.sdk.webview.SdkWebView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Baidu interstitial (network 44, ad type 128 only) through the network's API: the request runs on
 * the scheduler (BaiDuLoadRunnable); a failure or the timeout ends on the host's thread
 * (BaiDuTimeoutRunnable). The ad shows full screen in InterstitialDialog; a tap counts the click
 * and opens the landing page in the in-app browser.
 */
public class BaiDuInterstitialApiAdapter extends SdkAdapter {
  /**
   * Built in handle from the ration key, the display width and height in pixels, and the package
   * name. It stays null until then.
   */
  AdRequest adRequest;
  private SdkConfigInterface configInterface;
  private Activity activity;
  private View adView;
  private InterstitialDialog dialog;

  public BaiDuInterstitialApiAdapter(SdkConfigInterface configInterface, Ration ration) {
    super(configInterface, ration);
  }

  @Override
  public void handle() {
    L.i("AdsMOGO SDK", "baidu interstitial api handle");
    // If the config interface, the activity or the config center is missing, handle returns here
    // or just below without reporting any result.
    configInterface = adsMogoConfigInterfaceReference.get();
    if (configInterface == null) {
      return;
    }
    WeakReference<Activity> activityReference = configInterface.getActivityReference();
    if (activityReference == null || activityReference.get() == null) {
      return;
    }
    activity = activityReference.get();
    SdkConfigCenter configCenter = configInterface.getSdkConfigCenter();
    if (configCenter == null) {
      return;
    }
    if (configCenter.getAdType() != 128) {
      L.e("AdsMOGO SDK", "nonsupport type");
      sendInterstitialRequestResult(false);
      return;
    }
    startFullTimer();
    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    adRequest = new AdRequest(getRation().key, dm.widthPixels, dm.heightPixels, activity.getPackageName());
    // A true return from schedule means the load could not be queued, and the request fails
    // immediately.
    if (configInterface.getScheduler().schedule(new BaiDuLoadRunnable(this), 0, TimeUnit.SECONDS)) {
      onBaiduFail();
    }
  }

  /** On the scheduler: the network's answer; the ad's view is built on the host's thread. */
  void loadAdAPIAd(AdRequest request) {
    try {
      // request.load() runs on the scheduler's thread. A null or malformed reply throws into the
      // catch, which posts the same runnable as a timeout.
      final JSONObject ad = new JSONObject(request.load());
      // The view is built on the host's handler and not on the scheduler's thread.
      configInterface.getHandler().post(new Runnable() {
        @Override
        public void run() {
          onAdLoaded(ad);
        }
      });
    } catch (Exception e) {
      L.w("AdsMOGO SDK", "baidu interstitial request fail: " + e);
      configInterface.getHandler().post(new BaiDuTimeoutRunnable(this));
    }
  }

  private void onAdLoaded(JSONObject ad) {
    // optString returns an empty string for a missing key. A reply without link, title or desc
    // therefore still gives a view, with the title and description joined by a newline.
    final String link = ad.optString("link");
    TextView view = new TextView(activity);
    view.setText(ad.optString("title") + "\n" + ad.optString("desc"));
    view.setTextColor(Color.WHITE);
    view.setBackgroundColor(0xFF2D4FB3);
    view.setGravity(Gravity.CENTER);
    // Every tap counts a click before it opens the in-app browser, so repeated taps are counted
    // repeatedly.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendInterstitialClickCount();
        Intent intent = new Intent(activity, SdkWebView.class);
        intent.putExtra("link", link);
        activity.startActivity(intent);
      }
    });
    // adView is set only once the view is complete, so showInterstitialAd finds either null or a
    // finished view.
    adView = view;
    sendInterstitialRequestResult(true);
  }

  /** The request failed or timed out. */
  void onBaiduFail() {
    sendInterstitialRequestResult(false);
  }

  @Override
  public void showInterstitialAd() {
    // When the activity is missing or finishing, nothing is shown and nothing is reported.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    super.showInterstitialAd();
    // A show request before any successful load reports a failed request instead of a show.
    if (adView == null) {
      sendInterstitialRequestResult(false);
      return;
    }
    dialog = new InterstitialDialog(activity);
    dialog.setAdapter(this);
    dialog.showWithCloseButton(adView, true);
    dialog.show();
    // Show success is sent only after the dialog has been shown with its close button.
    sendInterstitialShowSucceed();
  }

  @Override
  public void closeInterstitialAD() {
    // dialog stays null until a show has happened, so an earlier close does nothing.
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  @Override
  public void requestTimeOut() {
    super.requestTimeOut();
    L.e("AdsMOGO SDK", "baidu interstitial time out");
    // A timeout ends through the same runnable as a failed load, posted to the host's handler.
    configInterface.getHandler().post(new BaiDuTimeoutRunnable(this));
  }

  @Override
  public Ration click() {
    return getRation();
  }

  @Override
  public void finish() {
    L.d("AdsMOGO SDK", "baidu interstitial finish");
  }
}
