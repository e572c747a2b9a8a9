/*
 * Carries one s2s interstitial from its request to its close. s2sEntity is set from the parsed
 * reply and is read by the show, click and count paths, so none of them may run before it exists.
 * The page ad's WebView built in downloadAdsmogoJs is what showAdInLayout puts in the dialog. The
 * ItlAutoClose started there is cancelled when the close is reported.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.itl.VideoSendCounter;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.model.obj.S2SVideoAd;
import com.fendedex.sdk.model.obj.S2sEntity;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.webview.InterstitialDialog;
import com.fendedex.sdk.webview.SdkWebView;

/**
 * The s2s interstitial (type 2000 and s2s rations of ad type 128). The ad is requested as XML off
 * the main thread (ItlRequestRunnable) and parsed into an S2sEntity. A video ad (video type 8)
 * counts as loaded at once and plays in SdkWebView's video mode. Any other ad is a page with the
 * ad's image, loaded into a WebView whose client (ItlWebViewClient) reports the load; it shows in
 * a full-screen dialog and closes by itself after its display time (adt).
 */
public class SdkItlAdapter extends SdkAdapter {

	S2sEntity s2sEntity;
	Handler messageHandler;
	/** Load callbacks the page's resources make; with none, the finished page is the ad. */
	int adsmogoJsCount;
	int loadedCount;
	/** The page's callback URL, formatted with ("adsmogo", "www", "adsmogo"); never loaded. */
	String urlTemplate = "http://%s.%s/%s";
	/** The dialog the ad shows in. */
	InterstitialDialog dialog;
	WebView webView;
	private ItlAutoClose autoClose;

	public SdkItlAdapter(SdkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		startFullTimer();
		// This is made before the request thread starts because downloadAdsmogoJs and
		// showInterstitialAd post to it.
		messageHandler = new ItlMessageHandler(this);
		new Thread(new ItlRequestRunnable(this)).start();
	}

	/**
	 * This is the same URL the s2s banner uses: the config center's appid, ad type and country
	 * with the ration's key.
	 */
	String buildRequestUrl() {
		return SdkS2sAdapter.requestUrl(adsMogoConfigInterfaceReference.get().getSdkConfigCenter(), getRation());
	}

	/**
	 * This is a blocking network call, and it runs on the request thread.
	 */
	String httpGetHtml(String url) {
		return new SdkNetWorkHelper().getContentByGetType(url);
	}

	static S2sEntity parseS2sXml(String xml) throws Exception {
		return S2sEntity.parse(xml);
	}

	/**
	 * Loads the ad's page on the main thread. It has no scripts of its own (adsmogoJsCount 0), so
	 * its finished load is the ad's.
	 */
	void downloadAdsmogoJs() {
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
				// With the activity gone no WebView can be built, so the request is reported as
				// failed.
				if (activity == null) {
					sendInterstitialRequestResult(false);
					return;
				}
				// The WebView is built inside the posted task so that it is made and used on the
				// handler's thread.
				webView = new WebView(activity);
				webView.setWebViewClient(new ItlWebViewClient(SdkItlAdapter.this));
				webView.setOnTouchListener(new ItlTouchListener(SdkItlAdapter.this));
				// The page is loaded as data with no base URL, so the image and link URLs in
				// adPage must be absolute.
				webView.loadDataWithBaseURL(null, SdkS2sAdapter.adPage(s2sEntity), "text/html", "utf-8", null);
			}
		});
	}

	/** A loaded ad's nid and type, tracking URLs and s2s click ids go into its count. */
	@Override
	public void sendInterstitialRequestResult(boolean isReceiveAd) {
		// Counting happens only on success, and only when both the count object and the parsed
		// entity exist; a failure or timeout goes straight to the base call.
		if (isReceiveAd && RIBInterstitialCount != null && s2sEntity != null) {
			// The key and the value are both "nid_type", so nid ab with type 2000 gives "ab_2000".
			// The map serves as a set.
			String nidType = getRation().nid + "_" + getRation().type;
			RIBInterstitialCount.getNidAndType().put(nidType, nidType);
			RIBInterstitialCount.setImpList(s2sEntity.getImp_url());
			RIBInterstitialCount.setClickList(s2sEntity.getClk_url());
			RIBInterstitialCount.setS2sSid(s2sEntity.getSid());
			RIBInterstitialCount.setS2sKey(getRation().key);
			RIBInterstitialCount.setS2sType(String.valueOf(s2sEntity.getType()));
		}
		super.sendInterstitialRequestResult(isReceiveAd);
	}

	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		Activity activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		// The ration's isVideo flag picks the path, not the entity. With 1 the entity's video
		// plays and the WebView is not used.
		if (getRation().isVideo == 1) {
			playVideo(this, activity, s2sEntity.getVideoAd());
		} else {
			messageHandler.post(new ItlShowRunnable(this));
		}
	}

	/** Hands a video ad to SdkWebView's video mode, which reports back through the count map. */
	static void playVideo(SdkAdapter adapter, Activity activity, S2SVideoAd videoAd) {
		// Without an activity or a video, the interstitial ends at once through
		// coreSendInterstitialEnd.
		if (activity == null || videoAd == null) {
			adapter.coreSendInterstitialEnd();
			return;
		}
		// SdkWebView receives the adapter's toString as adsMogoInterstitialSendCount and uses it
		// to find this adapter in VideoSendCounter's map.
		String sendCount = adapter.toString();
		VideoSendCounter.getInstance();
		VideoSendCounter.getCountMap().put(sendCount, adapter);
		Intent intent = new Intent(activity, SdkWebView.class);
		intent.putExtra("isItl", true);
		intent.putExtra("s2s", videoAd);
		intent.putExtra("adsMogoInterstitialSendCount", sendCount);
		activity.startActivity(intent);
	}

	void showAdInLayout() {
		Activity activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		// The show is skipped silently if the activity is gone or finishing, or if the page was
		// never built; no result is sent then.
		if (activity == null || activity.isFinishing() || webView == null) {
			return;
		}
		dialog = new InterstitialDialog(activity);
		dialog.setAdapter(this);
		dialog.showWithCloseButton(webView, true);
		dialog.show();
		// The show is reported after dialog.show. The auto-close starts last, so its display time
		// (adt) counts from the moment of display.
		sendInterstitialShowSucceed();
		autoClose = ItlAutoClose.start(this, dialog, messageHandler, s2sEntity.getAdt());
	}

	/** Opens the ad's link: la_type 0 in the in-app browser, 1 in an outside application. */
	void openUrl(String url) {
		L.d("AdsMOGO SDK", "s2s itl open:" + url);
		Activity activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		if (activity == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent;
		// Only la_type 0 opens the in-app SdkWebView with the ad's title; any other value, not
		// only 1, goes to ACTION_VIEW.
		if (s2sEntity.getLa_type() == 0) {
			intent = new Intent(activity, SdkWebView.class);
			intent.putExtra("link", url);
			intent.putExtra("mogo_title", s2sEntity.getTitle());
			intent.putExtra("sendClickSingleton", "");
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		activity.startActivity(intent);
	}

	@Override
	public void sendInterstitialCloseed(boolean isAutoClose) {
		// The auto-close is cancelled before the close is reported, so it cannot fire afterwards.
		if (autoClose != null) {
			autoClose.cancel();
		}
		super.sendInterstitialCloseed(isAutoClose);
	}

	@Override
	public void closeInterstitialAD() {
		// dialog is null until showAdInLayout runs, so a close before the show does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onInterstitialVideoSendClick() {
		// The click is counted before the link opens, and the link is the entity's own.
		sendInterstitialClickCount();
		openUrl(s2sEntity.getLink());
		return true;
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "s2s itl time out");
		// A timeout is reported as a failed request, so no entity gets counted.
		sendInterstitialRequestResult(false);
	}

	@Override
	public void finish() {
		// Finishing only dismisses the dialog; the request thread and the handler are left as they
		// are.
		closeInterstitialAD();
	}

	@Override
	public Ration click() {
		// Every click counts against this adapter's own ration.
		return getRation();
	}
}
