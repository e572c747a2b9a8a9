/*
 * Example activity that builds its screen in code: a text view fills a FrameLayout, and an
 * SdkLayout for APP_ID sits at the bottom with the activity as its listener.
 * getCustomEvemtPlatformAdapterClass answers with HouseAdapter. HouseAdapter's
 * startRequestBannerAd builds a fixed-size text ad, adds it, and reports success, or reports
 * failure when its inputs are missing. onDestroy calls clearThread on the banner before the
 * activity itself is torn down.
 */
package com.fendedex.apollo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendedex.sdk.adapter.SdkBannerCustomEventPlatformAdapter;
import com.fendedex.sdk.adapter.SdkCustomEventPlatformEnum;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.webview.SdkLayout;

/**
 * Example host screen for the banner (-Dstart=banner): what an app does with an SdkLayout. It
 * puts one at the bottom of its screen with an SdkListener, and hands the SDK its own custom event
 * adapter (a house ad) for the custom event networks of the config.
 */
public class BannerExample extends Activity implements SdkListener {

	public static final String APP_ID = "YOUR_MOGO_APP_ID";

	SdkLayout banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout screen = new FrameLayout(this);
		TextView content = new TextView(this);
		content.setText("Banner example: the ad rotates at the bottom");
		screen.addView(content);
		// The banner is added after the content, so the FrameLayout draws it on top of the text.
		banner = new SdkLayout(this, APP_ID);
		banner.setSdkListener(this);
		screen.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(screen);
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy, while the activity is still intact.
		banner.clearThread();
		super.onDestroy();
	}

	public void onInitFinish() {
	}

	/** The close button was tapped: false lets the SDK hide the banner. */
	public boolean onCloseAd() {
		return false;
	}

	public void onCloseMogoDialog() {
	}

	/**
	 * The same class answers for every slot, so each custom event network in the config gets the
	 * house ad.
	 */
	public Class<?> getCustomEvemtPlatformAdapterClass(SdkCustomEventPlatformEnum slot) {
		return HouseAdapter.class;
	}

	/**
	 * The host's custom event adapter: a house ad showing the APPID-1 of the network's key; with
	 * none there is no ad to show.
	 */
	public static class HouseAdapter extends SdkBannerCustomEventPlatformAdapter {

		public HouseAdapter(SdkConfigInterface config, Ration ration) {
			super(config, ration);
		}

		@Override
		public void startRequestBannerAd() {
			String id = getAPPID_1();
			Activity activity = getSdkActivity();
			// Either missing value reports failure at once and returns, so no view is added.
			if (TextUtils.isEmpty(id) || activity == null) {
				notifyAdsmogoAdRequestAdFail();
				return;
			}
			double density = SdkScreenCalc.getDensity(activity);
			TextView ad = new TextView(activity);
			ad.setText("House ad " + id + " (" + getAdsPlatformName() + ")");
			ad.setTextColor(Color.WHITE);
			ad.setBackgroundColor(Color.rgb(0x1A, 0x23, 0x7E));
			ad.setGravity(Gravity.CENTER);
			FrameLayout view = new FrameLayout(activity);
			// 320 by 50 dp converted to pixels, which at density 1.5 is 480 by 75 after rounding.
			view.addView(ad, new FrameLayout.LayoutParams(SdkScreenCalc.convertToScreenPixels(320, density),
					SdkScreenCalc.convertToScreenPixels(50, density)));
			// The view is added before success is reported, so it is already in place when the SDK
			// hears the result.
			addAdView(view);
			notifyAdsmogoAdRequestAdSuccess();
		}

		@Override
		public void onFinishClearCache() {
		}
	}
}
