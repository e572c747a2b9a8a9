/*
 * Records each interstitial callback as a short string such as "show Event1", "close true" or
 * "waiting false", so a test can compare the whole sequence. Its public fields set its answers:
 * eventClass for slot 1, closeHandled for the close button and replaceStale for a stale ad. start
 * must come before stop, which destroys the interstitial that start made.
 */
package com.fendedex.sdk.itl;

import android.app.Activity;
import android.view.View;

import adserver.AdServer;

import com.fendedex.sdk.adapter.SdkCustomEventPlatformEnum;
import com.fendedex.sdk.webview.SdkLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

/** A host's interstitial listener for the tests: records each callback and answers as set. */
public class ItlRecorder implements SdkInterstitialListener, SdkInterstitialStateListener {

	/**
	 * A CopyOnWriteArrayList lets callbacks add to the list while a test's polling lambda iterates
	 * it, without a ConcurrentModificationException.
	 */
	public final List<String> calls = new CopyOnWriteArrayList<String>();
	/** The host's custom event class for slot 1. */
	public Class<?> eventClass;
	/**
	 * Returned by onInterstitialClickCloseButton; true keeps the ad on screen in
	 * SdkInterstitialCoreTest.
	 */
	public boolean closeHandled;
	/**
	 * Returned by onInterstitialStaleDated; SdkInterstitialCoreTest sets it true and expects the
	 * ad to be replaced.
	 */
	public boolean replaceStale;
	private SdkInterstitial interstitial;

	/**
	 * An interstitial of the app id with this host as its listeners, on a fresh stand-in; ad
	 * picks the stand-in's config variant (-Dad), null the plain one.
	 */
	public SdkInterstitial start(String appId, String ad) {
		// The server is started, answering and cleared, and SdkLayout.clear() runs, all before the
		// interstitial exists, so its first requests land in a clean hit list.
		AdServer.start();
		AdServer.setAnswering(true);
		AdServer.clearHits();
		SdkLayout.clear();
		if (ad == null) {
			System.clearProperty("ad");
		} else {
			System.setProperty("ad", ad);
		}
		// A fresh activity for each interstitial. The listeners are set after construction.
		interstitial = new SdkInterstitial(Robolectric.buildActivity(Activity.class).setup().get(), appId);
		interstitial.setSdkInterstitialListener(this);
		interstitial.setStateListener(this);
		return interstitial;
	}

	/** Ends the interstitial, so that it sends nothing into the next test, and the config variant. */
	public void stop() {
		interstitial.destroy();
		System.clearProperty("ad");
	}

	/** The name in the latest recorded call of the kind ("show", "click"), or null. */
	public String last(String kind) {
		// Scans every call so that the latest match wins. Matching on kind plus a space makes
		// last("close") on "close button" return "button".
		String name = null;
		for (String call : calls) {
			if (call.startsWith(kind + " ")) {
				name = call.substring(kind.length() + 1);
			}
		}
		return name;
	}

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
		// Every slot but slot 1 gets null.
		return slot == SdkCustomEventPlatformEnum.SdkCustomEventPlatform_1 ? eventClass : null;
	}

	public void onInterstitialStateChange(boolean waiting) {
		calls.add("waiting " + waiting);
	}
}
