/*
 * Callbacks an ad adapter makes to the core that runs it: success with the ad's view and type,
 * optionally with its size, failure, and the end of a played ad.
 */
package com.fendedex.sdk.controller.listener;

import android.view.ViewGroup;

/**
 * What an adapter tells the core that runs it.
 */
public interface SdkCoreListener {

	void requestAdSuccess(ViewGroup view, int type);

	void requestAdSuccess(ViewGroup view, int type, int width, int height);

	void requestAdFail(ViewGroup view);

	/** The ad has played to its end. */
	void playEnd();

	/** The ad failed while it played. */
	void ErrorPlayEnd();
}
