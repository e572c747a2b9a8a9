/*
 * Carries out the splash manager's messages on the handler's thread. Message 1 counts the display
 * and reports success, and 2 cancels the timeout and reports failure. Message 3 adds the splash
 * image at full size to a container, and 5 cancels the timeout and ends the splash. Any other code
 * is ignored.
 */
package com.fendedex.sdk.webview;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.util.L;

final class SplashHandler extends Handler {
	private SplashAdManager splashAd;

	SplashHandler(SplashAdManager splashAd) {
		this.splashAd = splashAd;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			L.d("AdsMOGO SDK", "adsmogo splash  AdSuccess");
			// The display is counted before the listener hears of success.
			splashAd.splashCore.countExmet(splashAd.activity, splashAd.ration);
			if (splashAd.listener != null) {
				splashAd.listener.requestAdSuccess(null, splashAd.networkType);
			}
			break;
		case 2:
			L.d("AdsMOGO SDK", "adsmogo splash AdFail");
			if (splashAd.timer != null) {
				if (splashAd.timerTask != null) {
					splashAd.timer.cancel();
				}
			}
			if (splashAd.listener != null) {
				splashAd.listener.requestAdFail(splashAd.adContainer);
			}
			break;
		case 3:
			if (splashAd.splashContainer != null) {
				// Custom and premium ads go into splashContainer; other ads, or any ad when
				// splashContainer is null, go into adContainer if it exists.
				if (splashAd.networkType == SdkAdapter.NETWORK_TYPE_CUSTOM
						|| splashAd.networkType == SdkAdapter.NETWORK_TYPE_PREMIUMAD) {
					splashAd.splashContainer.addView(splashAd.splashImage,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
				} else if (splashAd.adContainer != null) {
					splashAd.adContainer.addView(splashAd.splashImage,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
				}
			} else if (splashAd.adContainer != null) {
				splashAd.adContainer.addView(splashAd.splashImage,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));

			}
			break;
		case 5: {
			if (splashAd.timer != null) {
				if (splashAd.timerTask != null) {
					splashAd.timer.cancel();
				}
			}
			L.d("AdsMOGO SDK", "adsmogo splash  jump");
			if (splashAd.listener != null) {
				// Several sources send message 5 (the timeout, click timers and failures), so the
				// jumped flag lets playEnd run only once.
				if (!splashAd.jumped) {
					splashAd.jumped = true;
					splashAd.listener.playEnd();
				}
			}
		}
			break;
		}
	}
}
