/*
 * A plain holder of adapter class names and type flags for each ad format. The string fields start
 * as "" rather than null, so a reader can test for an empty name without a null check; the int
 * fields start at 0, which selects the network's own SDK adapter.
 */
package com.fendedex.sdk.model;

/**
 * The adapter classes of one network, per ad format. Each *Type is 0 to use the network's own SDK
 * adapter, 1 to use the built-in (A2) adapter, 2 to try the SDK adapter and fall back to the A2
 * one, 3 for a host's custom event class.
 */
public class AdNetworkInfo {

	public int bannerType;
	public String bannerSdkAdapter = "";
	public String bannerA2Adapter = "";
	public int bannerRotation;

	public int interstitialType;
	public String interstitialSdkAdapter = "";
	public String interstitialA2Adapter = "";

	public int splashType;
	public String splashSdkAdapter = "";
	public String splashA2Adapter = "";

	public int videoType;
	public String videoSdkAdapter = "";
	public String videoA2Adapter = "";
	public int videoRotation;

	/** The adapters for s2s rations of this network. */
	public String classes_s2s = "com.fendedex.sdk.adp.network.SdkS2sAdapter";
	public String itClasses_s2s = "com.fendedex.sdk.adp.network.SdkItlAdapter";
	/** 1 when the interstitial and video adapters can load before they are shown. */
	public int fuSupportLoad = 1;
	public int itSupportLoad = 1;
}
