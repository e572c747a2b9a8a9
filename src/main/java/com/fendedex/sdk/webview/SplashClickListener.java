/*
 * Opens a splash ad's link when its image is tapped, then ends the splash. It first cancels the
 * manager's timeout, then branches on network type: the five listed types pick an action by
 * linkType, and type 2000 picks one by laType. Each launched action counts the click through
 * reportClick. Most paths end the splash with message 5, either at once on a failure or after a
 * 3000 ms one-shot timer.
 */
package com.fendedex.sdk.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkUtilTool;

import java.util.Timer;

final class SplashClickListener implements View.OnClickListener {
	private SplashAdManager splashAd;

	SplashClickListener(SplashAdManager splashAd) {
		this.splashAd = splashAd;
	}

	public final void onClick(View v) {
		Intent intent;
		try {
			// Cancelling the shared timer stops the show() timeout from ending the splash while
			// the link opens; because a cancelled timer takes no new tasks, later delays use new
			// Timers.
			if (splashAd.timer != null) {
				if (splashAd.timerTask != null) {
					splashAd.timer.cancel();
				}
			}
			switch (splashAd.networkType) {
			case SdkAdapter.NETWORK_TYPE_CUSTOM:
			case SdkAdapter.NETWORK_TYPE_MOGO:
			case SdkAdapter.NETWORK_TYPE_EXCHANGE:
			case SdkAdapter.NETWORK_TYPE_PREMIUMAD:
			case SdkAdapter.NETWORK_TYPE_RECOMMENDAD:
				switch (splashAd.linkType) {
				// If starting the in-app web view throws, for example because it is not declared,
				// the link opens in an external viewer and message 5 ends the splash at once.
				case 1:/** Internal browser. */
					try {
						Intent i = new Intent(splashAd.activity, SdkWebView.class);
						Bundle extras = new Bundle();
						extras.putString("link", splashAd.linkUrl);
						extras.putString("sendClickSingleton", "");
						extras.putBoolean("isSplash", true);
						i.putExtras(extras);
						splashAd.activity.startActivity(i);
						splashAd.reportClick();
					} catch (Exception e) {
						Intent i = new Intent();
						i.setAction(Intent.ACTION_VIEW);
						i.setData(Uri.parse(splashAd.linkUrl));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						splashAd.activity.startActivity(i);
						splashAd.reportClick();
						Message msg = new Message();
						msg.what = 5;
						splashAd.handler.sendMessage(msg);
					}
					break;
				case 2:
					// Hands the link and app name to the download service instead of starting an
					// activity.
					SdkUtilTool.startDownloadService(
							0,
							splashAd.linkUrl,
							splashAd.appName,
							splashAd.activity, "", "", "", "");
					splashAd.reportClick();
					break;
				case 3:/** Dial. */
					Uri telUri = Uri.parse(splashAd.linkUrl);
					intent = new Intent(Intent.ACTION_DIAL, telUri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					splashAd.activity.startActivity(intent);
					splashAd.reportClick();
					break;
				case 4:/** Video. */
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(splashAd.linkUrl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse(splashAd.linkUrl), "video/*");
					splashAd.activity.startActivity(intent);
					splashAd.reportClick();
					break;
				case 5:
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(splashAd.linkUrl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse(splashAd.linkUrl), "audio/*");
					splashAd.activity.startActivity(intent);
					splashAd.reportClick();
					break;
				// Any other linkType opens a non-empty link with a generic view intent.
				default:
					if (splashAd.linkUrl != null
							&& !splashAd.linkUrl.equals("")) {
						intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri linkUri = Uri.parse(splashAd.linkUrl);
						intent.setData(linkUri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						splashAd.activity.startActivity(intent);
						splashAd.reportClick();
					}
					break;
				}
				// Every path except the in-app browser ends the splash 3000 ms later through its
				// own Timer, which the task cancels after firing; the in-app browser path sends
				// nothing here.
				if (splashAd.linkType != 1) {
					if (splashAd.linkUrl != null
							&& !splashAd.linkUrl.equals("")) {
						Timer timer = new Timer();
						splashAd.timerTask = new SplashFallbackTask(
								splashAd, timer);
						timer.schedule(splashAd.timerTask, 3000);
					}
				}
				break;
			case 2000:
				// laType 0 uses the in-app web view with the app name as title and falls back as
				// linkType 1 does. laType 1 picks an external app by the link's scheme, and other
				// values launch nothing.
				switch (splashAd.laType) {
				case 0:
					try {
						intent = new Intent(splashAd.activity, SdkWebView.class);
						Bundle extras = new Bundle();
						extras.putString("link", splashAd.linkUrl);
						extras.putString("mogo_title", splashAd.appName);
						extras.putString("sendClickSingleton", "");
						extras.putBoolean("isSplash", true);
						intent.putExtras(extras);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						splashAd.activity.startActivity(intent);
						splashAd.reportClick();
					} catch (Exception e) {
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(splashAd.linkUrl));
						splashAd.activity.startActivity(intent);
						splashAd.reportClick();
						final Message msg = new Message();
						msg.what = 5;
						splashAd.handler.sendMessage(msg);
					}
					break;
				case 1: {
					/** Opens the link in an external application chosen by its scheme. */
					L.d("AdsMOGO SDK", "splash s2s La_type : 1");

					Uri linkUri = Uri.parse(splashAd.linkUrl);
					if (splashAd.linkUrl.startsWith("tel:")) {
						intent = new Intent(Intent.ACTION_DIAL, linkUri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						splashAd.activity.startActivity(intent);
						splashAd.reportClick();
						break;
					} else if (splashAd.linkUrl.startsWith("mailto:")) {
						intent = new Intent(Intent.ACTION_SENDTO, linkUri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						splashAd.activity.startActivity(intent);
						splashAd.reportClick();
						break;
					} else if (splashAd.linkUrl.startsWith("sms")) {// sms
						intent = new Intent(Intent.ACTION_SENDTO, linkUri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						splashAd.activity.startActivity(intent);
						splashAd.reportClick();
						break;
					} else if (splashAd.linkUrl.startsWith("http:")) {
						if (splashAd.linkUrl.toLowerCase().endsWith(".mp3")) {/** http mp3 */
							intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.parse(splashAd.linkUrl),
									"audio/*");
							splashAd.activity.startActivity(intent);
							splashAd.reportClick();
							break;
						} else if (splashAd.linkUrl.toLowerCase()
								.endsWith(".mp4")) {/** video **/
							intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(linkUri, "video/*");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							splashAd.activity.startActivity(intent);
							splashAd.reportClick();
							break;
						} else {
							intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setData(linkUri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							splashAd.activity.startActivity(intent);
							splashAd.reportClick();
							break;
						}
					} else {
						intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setData(linkUri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						splashAd.activity.startActivity(intent);
						splashAd.reportClick();
					}
					break;
				}
				default:
					break;
				}
				// This mirrors the linkType rule: every laType but 0 ends the splash after 3000
				// ms.
				if (splashAd.laType != 0) {
					if (splashAd.linkUrl != null
							&& !splashAd.linkUrl.equals("")) {
						Timer timer = new Timer();
						splashAd.timerTask = new SplashTimeoutTask(splashAd, timer);
						timer.schedule(splashAd.timerTask, 3000);
					}
				}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("AdsMOGO SDK", "Please add SdkWebView Activity");
			Message msg = new Message();
			msg.what = 5;
			splashAd.handler.sendMessage(msg);
		}
	}
}
