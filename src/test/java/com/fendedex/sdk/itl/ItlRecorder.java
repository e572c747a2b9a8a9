package com.fendedex.sdk.itl;

import android.view.View;

import com.fendedex.sdk.adapter.SdkCustomEventPlatformEnum;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A host's interstitial listener for the tests: records each callback and answers as set. */
public class ItlRecorder implements SdkInterstitialListener, SdkInterstitialStateListener {

	public final List<String> calls = new CopyOnWriteArrayList<String>();
	/** The host's custom event class for slot 1. */
	public Class<?> eventClass;
	public boolean closeHandled;
	public boolean replaceStale;

	public void onShowInterstitialScreen(String name) {
		calls.add("show " + name);
	}

	public boolean onInterstitialStaleDated(String name) {
		calls.add("stale " + name);
		return replaceStale;
	}

	public void onInterstitialCloseAd(boolean autoClosed) {
		calls.add("close " + autoClosed);
	}

	public View onInterstitialGetView() {
		return null;
	}

	public void onInterstitialRealClickAd(String name) {
		calls.add("real " + name);
	}

	public void onInterstitialClickAd(String name) {
		calls.add("click " + name);
	}

	public boolean onInterstitialClickCloseButton() {
		calls.add("close button");
		return closeHandled;
	}

	public Class<?> getCustomEvemtPlatformAdapterClass(SdkCustomEventPlatformEnum slot) {
		return slot == SdkCustomEventPlatformEnum.SdkCustomEventPlatform_1 ? eventClass : null;
	}

	public void onInterstitialStateChange(boolean waiting) {
		calls.add("waiting " + waiting);
	}
}
