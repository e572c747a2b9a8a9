/*
 * Two lazily created static objects: the instance and a shared raw HashMap. The map is static and
 * not owned by the instance, so getCountMap works without getInstance. Entries stay in it until a
 * caller removes them.
 */
package com.fendedex.sdk.itl;

import java.util.HashMap;

/**
 * Holds the adapters of the video interstitials that are playing, under the send key that the
 * player (SdkWebView "adsMogoInterstitialSendCount") is started with, so the player can report
 * shows, clicks and ends to them.
 */
public final class VideoSendCounter {

	private static VideoSendCounter instance = null;
	/**
	 * A raw map: only the callers decide the types of its keys and values.
	 */
	private static HashMap countMap = null;

	public static VideoSendCounter getInstance() {
		if (instance == null) {
			instance = new VideoSendCounter();
		}
		return instance;
	}

	/**
	 * Created on first use; after that every caller in the process gets the same map.
	 */
	public static HashMap getCountMap() {
		if (countMap == null) {
			countMap = new HashMap();
		}
		return countMap;
	}
}
