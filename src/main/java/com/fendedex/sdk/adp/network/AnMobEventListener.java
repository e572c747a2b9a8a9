/*
 * Turns rich-media ad actions into Android intents for AnMobAPIAdapter: downloads, app launches,
 * Weibo, calls, browsers, mail and SMS. Each handler starts an activity or service through the
 * adapter's context, then calls the adapter's closeAd and the inherited completeAction. The order
 * of these calls, and whether they run on failure, differ per action. Downloads can first ask the
 * user through a dialog whose texts switch to Chinese when the country code is cn.
 */
package com.fendedex.sdk.adp.network;

import android.admore.mobile.lite.SZEventListener;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fendedex.sdk.webview.SdkWebView;
import com.fendedex.sdk.controller.SdkClickSingleton;
import com.fendedex.sdk.controller.service.UpdateService;
import com.fendedex.sdk.util.L;

final class AnMobEventListener extends SZEventListener
{
  /**
   * The adapter supplies the context, config interface and config center that every handler reads.
   */
  final AnMobAPIAdapter adapter;

  public AnMobEventListener(AnMobAPIAdapter adapter, Context context, WebView webView)
  {
    super(context, webView);
    this.adapter = adapter;
  }

  @Override
  public final void downloadApp(String url, String method, String packageName)
  {
    L.d("Lumen SDK", "downloadApp:>" + url);
    if (TextUtils.isEmpty(url)) {
      L.e("Lumen SDK", "downloadApp url is null");
    } else {
      // completeAction runs before the dialog or service, so it is called even if the user later
      // cancels.
      completeAction();

      if (this.adapter.configInterface.getDownloadIsShowDialog())
      {
        String title = "Message";
        String message = "Are you sure you want to download?";
        String confirm = "OK";
        String cancel = "Cancel";

        // The comparison ignores case, so "CN" also gets the Chinese texts.
        if (this.adapter.configCenter.getCountryCode().equalsIgnoreCase("cn")) {
          title = "提示";
          message = "确定要下载吗?";
          confirm = "确认";
          cancel = "取消";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        // Both button listeners receive this listener, and the confirm listener also gets the
        // download url.
        builder.setMessage(message).setTitle(title).setPositiveButton(confirm, new UpdateDialogListener(this, url)).setNegativeButton(cancel, new CancelClickListener(this));

        builder.create();
        builder.show();
      } else {
        try {
          // Without the dialog, the download goes to UpdateService with the url and fixed extras.
          // If starting the service throws, the url is opened in a viewing app instead, and the ad
          // is closed on either path.
          Intent uIntent = new Intent(this.adapter.context, UpdateService.class);
          uIntent.putExtra("mogo_title", "APK");
          uIntent.putExtra("mogo_link", url);
          uIntent.putExtra("aduuValidaction", "3");
          this.adapter.context.startService(uIntent);
          this.adapter.closeAd();
        } catch (Exception e) {
          L.e("Lumen SDK", "lumen not UpdateService");
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          Uri content_url = Uri.parse(url);
          intent.setData(content_url);
          this.adapter.context.startActivity(intent);
          this.adapter.closeAd();
        }
      }
    }
  }

  @Override
  public final void launchApp(String url, String fallback)
  {
    L.d("Lumen SDK", "launchApp:" + fallback);
    try {
      Uri appUrl = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", appUrl);
      this.adapter.context.startActivity(intent);
      // completeAction runs only when the primary url launched. When it fails, the fallback url is
      // tried, errors there are ignored, and the ad is closed in every case.
      completeAction();
    } catch (Exception e) {
      try {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(fallback);
        intent.setData(content_url);
        this.adapter.context.startActivity(intent);
      } catch (Exception ex) {
      }
    }

    this.adapter.closeAd();
  }

  @Override
  public final void launchWeiboApp(boolean isSinaWeiboInstalled, String url)
  {
    L.d("Lumen SDK", "launchWeiboApp");

    // When the app is installed, only completeAction runs here; otherwise the url is opened in a
    // viewer. closeAd runs either way.
    if (isSinaWeiboInstalled) {
      completeAction();
    } else {
      try {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        this.adapter.context.startActivity(intent);
      } catch (Exception e) {
      }
    }
    this.adapter.closeAd();
  }

  @Override
  public final void makeCall(String phoneNumber)
  {
    L.d("Lumen SDK", "makeCall");
    try {
      String uriString = "tel:" + phoneNumber;
      Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(uriString));
      // The new-task flag lets the dial screen start from a context that is not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.adapter.context.startActivity(intent);
      this.adapter.closeAd();
      completeAction();
    } catch (Exception e) {
      // On failure neither closeAd nor completeAction runs, so the ad stays open. The browser,
      // mail and SMS handlers behave the same way.
      L.e("Lumen SDK", "Can't call");
    }
  }

  @Override
  public final void openExternalBrowser(String url)
  {
    L.d("Lumen SDK", "openExternalBrowser:" + url);
    try {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      Uri content_url = Uri.parse(url);
      intent.setData(content_url);
      this.adapter.context.startActivity(intent);
      this.adapter.closeAd();
      completeAction();
    } catch (Exception e) {
      L.e("Lumen SDK", "Cannot  openExternalBrowser");
    }
  }

  @Override
  public final void openInnerBrowser(String url)
  {
    L.d("Lumen SDK", "openInnerBrowser");
    if (TextUtils.isEmpty(url)) {
      L.e("Lumen SDK", "downloadApp url is null");
    } else {
      completeAction();
      SdkClickSingleton.getInstance();
      // The map key is this listener's toString, while the value stored is the adapter.
      String key = toString();
      try {
        Intent webviewintent = new Intent(this.adapter.context, SdkWebView.class);
        Bundle b = new Bundle();
        b.putString("link", url);
        SdkClickSingleton.getClickMap().put(key, this.adapter);
        b.putString("sendClickSingleton", key);
        webviewintent.putExtras(b);
        // On success the ad is not closed here; only the fallback path closes it.
        this.adapter.context.startActivity(webviewintent);
      } catch (Exception e1) {
        SdkClickSingleton.getClickMap().remove(key);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        this.adapter.context.startActivity(intent);
        this.adapter.closeAd();
      }
    }
  }

  @Override
  public final void sendMail(String recipient, String subject, String attach)
  {
    L.d("Lumen SDK", "sendMail");
    try {
      Intent intent = new Intent("android.intent.action.SEND");
      String[] tos = { recipient };
      intent.putExtra("android.intent.extra.SUBJECT", subject);
      intent.putExtra("android.intent.extra.TEXT", attach);
      intent.putExtra("android.intent.extra.EMAIL", tos);
      // The message/rfc822 type limits the chooser to apps that handle email.
      intent.setType("message/rfc822");
      this.adapter.context.startActivity(intent);
      this.adapter.closeAd();
      completeAction();
    } catch (Exception e) {
      L.e("Lumen SDK", "Cannot  sendMail");
    }
  }

  @Override
  public final void sendSMS(String recipient, String message)
  {
    L.d("Lumen SDK", "sendSMS");
    try {
      String uriString = "smsto:" + recipient;
      // The smsto URI selects the recipient, and sms_body carries the prefilled text.
      Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(uriString));
      intent.putExtra("sms_body", message);
      this.adapter.context.startActivity(intent);
      this.adapter.closeAd();
      completeAction();
    } catch (Exception e) {
      L.e("Lumen SDK", "Cannot send a message");
    }
  }
}
