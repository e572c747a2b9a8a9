/*
 * Callbacks a host app implements for a banner: config loaded, close tapped, dialog closed, and
 * the adapter class to load for a custom event slot.
 */
package com.fendedex.sdk.controller.listener;

import com.fendedex.sdk.adapter.SdkCustomEventPlatformEnum;

/**
 * The host app's callbacks of a banner (SdkLayout).
 */
public interface SdkListener {

	/** The config has loaded. */
	void onInitFinish();

	/** The close button was tapped; true keeps the banner shown. */
	boolean onCloseAd();

	void onCloseMogoDialog();

	/** The host's adapter class (an SdkBannerCustomEventPlatformAdapter) for a custom event slot. */
	Class<?> getCustomEvemtPlatformAdapterClass(SdkCustomEventPlatformEnum slot);
}
