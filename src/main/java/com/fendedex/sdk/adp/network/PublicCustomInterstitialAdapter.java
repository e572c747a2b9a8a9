/*
 * handle starts the full timer and loads on a worker thread. The worker posts back to the handler,
 * which sets ad and reports whether it loaded; the image field is written on the worker before
 * that post. showInterstitialAd then plays the video or builds the image dialog. Every close path
 * cancels the auto-close before the parent's close handling runs.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.PublicCustomAd;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.model.obj.S2SVideoAd;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkUtilTool;
import com.fendedex.sdk.webview.InterstitialDialog;
import com.fendedex.sdk.webview.SdkWebView;

import java.io.InputStream;
import java.net.URL;

/**
 * The custom interstitial and video ads of the SDK's own server (network types 9, 27, 45, 48, 54 for
 * ad types 128 and 8). The ad's JSON and its image are fetched off the main thread, then the ad
 * counts as loaded. The image shows in a full-screen dialog and closes by itself after the ad's
 * display time (adt); a tap counts the click and opens the link as its link type says. The video ad
 * (ad type 8, the ad's ad_res) plays in SdkWebView's video mode.
 */
public class PublicCustomInterstitialAdapter extends PublicCustomSuperAdapter {

	/**
	 * Set on the handler's thread once the fetch ends; it is null until then, and also when no ad
	 * came back.
	 */
	private PublicCustomAd ad;
	/**
	 * Decoded on the worker; stays null for video ads and for failed downloads.
	 */
	private Bitmap image;
	/**
	 * Kept so closeInterstitialAD and finish can dismiss the dialog that is showing.
	 */
	private InterstitialDialog dialog;
	/**
	 * Started once the dialog shows with ad.adt; cancelled in sendInterstitialCloseed.
	 */
	private ItlAutoClose autoClose;

	public PublicCustomInterstitialAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		startFullTimer();
		new Thread() {
			@Override
			public void run() {
				load();
			}
		}.start();
	}

	/** Fetches the ad (/custom/326/appid/nid/adtype/country on the cfg host) and its image. */
	private void load() {
		SdkConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
		final PublicCustomAd customAd = fetchAd(configInterface.getSdkConfigCenter());
		// Video ads skip the image; they are judged by ad_res_url instead.
		if (customAd != null && !isVideo()) {
			// try-with-resources closes the stream even when decoding throws.
			try (InputStream in = new URL(customAd.imageLink).openStream()) {
				image = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "custom itl image err:" + e);
			}
		}
		configInterface.getHandler().post(new Runnable() {
			@Override
			public void run() {
				ad = customAd;
				// For example, a video ad with an empty ad_res_url, or an image ad whose image
				// failed to decode, counts as not loaded.
				boolean loaded = ad != null && (isVideo() ? !TextUtils.isEmpty(ad.ad_res_url) : image != null);
				// Only a loaded ad is recorded, keyed and valued by nid_type; nid 7 with type 27
				// gives "7_27".
				if (loaded && RIBInterstitialCount != null) {
					String nidType = getRation().nid + "_" + getRation().type;
					RIBInterstitialCount.getNidAndType().put(nidType, nidType);
				}
				sendInterstitialRequestResult(loaded);
			}
		});
	}

	private boolean isVideo() {
		return adsMogoConfigInterfaceReference.get().getSdkConfigCenter().getAdType() == 8;
	}

	@Override
	public void showInterstitialAd() {
		// The parent's show handling runs first, for video and image alike.
		super.showInterstitialAd();
		Activity activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		// Video ads return here, before the activity check that guards the dialog.
		if (isVideo()) {
			SdkItlAdapter.playVideo(this, activity,
					new S2SVideoAd(ad.ad_res_url, ad.ad_res_closable, ad.ad_res_ext));
			return;
		}
		// An activity that is gone or finishing can't host the dialog, so nothing is shown or
		// reported.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ImageView view = new ImageView(activity);
		view.setImageBitmap(image);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInterstitialClickCount();
				openLink(ad.link);
			}
		});
		dialog = new InterstitialDialog(activity);
		dialog.setAdapter(this);
		dialog.showWithCloseButton(view, true);
		dialog.show();
		// Reported only after the dialog is on screen, then the auto-close is started.
		sendInterstitialShowSucceed();
		autoClose = ItlAutoClose.start(this, dialog, adsMogoConfigInterfaceReference.get().getHandler(), ad.adt);
	}

	/** Link type 1 opens the in-app browser, 2 downloads the app, any other an outside application. */
	private void openLink(String link) {
		Activity activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		// With no activity or an empty link, a tap does nothing beyond the click count already
		// sent.
		if (activity == null || TextUtils.isEmpty(link)) {
			return;
		}
		// Download links pass ad.pn as the package; any link type other than 1 or 2 is handed to
		// whatever app handles ACTION_VIEW for the URI.
		if (ad.linkType == 2) {
			SdkUtilTool.startDownloadService(ad.promptInstall, link, ad.appName, activity, ad.pn, ad.cpaiurl,
					ad.cparurl, ad.cpadurl);
		} else if (ad.linkType == 1) {
			Intent intent = new Intent(activity, SdkWebView.class);
			intent.putExtra("link", link);
			intent.putExtra("sendClickSingleton", "");
			activity.startActivity(intent);
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}

	@Override
	public void sendInterstitialCloseed(boolean isAutoClose) {
		// autoClose is null when no dialog was shown, as for video, so it is checked first.
		if (autoClose != null) {
			autoClose.cancel();
		}
		super.sendInterstitialCloseed(isAutoClose);
	}

	@Override
	public void closeInterstitialAD() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onInterstitialVideoSendClick() {
		sendInterstitialClickCount();
		// The video's own click URL is used first; an empty one falls back to the ad's link.
		openLink(TextUtils.isEmpty(ad.ad_res_clkUrl) ? ad.link : ad.ad_res_clkUrl);
		return true;
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "custom itl time out");
		// This reports the load as failed; it does not check whether a result was already sent.
		sendInterstitialRequestResult(false);
	}

	@Override
	public void finish() {
		// Only dismisses the dialog; this does nothing when none was shown.
		closeInterstitialAD();
	}

	@Override
	public Ration click() {
		return getRation();
	}
}
