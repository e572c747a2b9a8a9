/*
 * An activity that hosts one SdkInterstitial behind a single status line. onCreate builds the
 * status view, then the interstitial; it registers itself as the listener and calls showAd(true).
 * Each callback reports through tell, which logs under tag EXAMPLE and also shows the text.
 * Launch.showInterstitial waits for EXAMPLE messages containing "shows" and "closed", so changing
 * that wording breaks those waits.
 */
package com.fendedex.apollo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fendedex.sdk.adapter.SdkCustomEventPlatformEnum;
import com.fendedex.sdk.itl.SdkInterstitial;
import com.fendedex.sdk.itl.SdkInterstitialListener;

/**
 * The example host of an interstitial (-Dstart=interstitial), doing what a host app does: it
 * creates the interstitial with its listener and asks for it to show once it has loaded; the user
 * closes it.
 */
public class InterstitialExample extends Activity implements SdkInterstitialListener {

	private SdkInterstitial interstitial;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = new TextView(this);
		// The status view is created and set before the interstitial exists, so every later
		// callback finds status assigned.
		setContentView(status);
		interstitial = new SdkInterstitial(this, "YOUR_MOGO_APP_ID");
		interstitial.setSdkInterstitialListener(this);
		interstitial.showAd(true);
		tell("waiting for the interstitial");
	}

	@Override
	protected void onDestroy() {
		interstitial.destroy();
		super.onDestroy();
	}

	/**
	 * Both outputs matter: the log line is what Launch matches, and the text is what the printed
	 * screen shows.
	 */
	private void tell(String text) {
		Log.i("EXAMPLE", text);
		status.setText(text);
	}

	public void onShowInterstitialScreen(String name) {
		tell("interstitial of " + name + " shows");
	}

	public boolean onInterstitialStaleDated(String name) {
		return true;
	}

	/**
	 * The text chosen here holds "closed" either way, so a close by the user and a close by the ad
	 * both end Launch's wait.
	 */
	public void onInterstitialCloseAd(boolean autoClosed) {
		tell(autoClosed ? "interstitial closed by itself" : "interstitial closed");
	}

	public View onInterstitialGetView() {
		return null;
	}

	public void onInterstitialRealClickAd(String name) {
	}

	public void onInterstitialClickAd(String name) {
		tell("interstitial of " + name + " clicked");
	}

	public boolean onInterstitialClickCloseButton() {
		return false;
	}

	public Class<?> getCustomEvemtPlatformAdapterClass(SdkCustomEventPlatformEnum slot) {
		return null;
	}
}
