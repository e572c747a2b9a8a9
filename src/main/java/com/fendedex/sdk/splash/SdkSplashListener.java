/*
 * Five callbacks the host implements for close, error, every click, the once-per-ad click and
 * success. SdkSplashCore implements them too and forwards each call to the host's listener.
 */
package com.fendedex.sdk.splash;

public abstract interface SdkSplashListener {

	public abstract void onSplashClose();

	public abstract void onSplashError(String msg);

	public abstract void onSplashRealClickAd(String name);

	public abstract void onSplashClickAd(String name);

	public abstract void onSplashSucceed();
}
