/*
 * Runnable that starts a ConfigSource for the target layout; only the target is kept, weakly, so
 * get() can yield null once it is collected.
 */
package com.fendedex.sdk.webview;

import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;

import java.lang.ref.WeakReference;

final class ConfigLoader implements Runnable {
	private WeakReference<SdkLayout> layoutRef;
	public ConfigLoader(SdkLayout layout, SdkLayout target) {
		this.layoutRef = new WeakReference<SdkLayout>(target);
	}
	public final void run() {
		new ConfigSource(layoutRef.get()).start();
	}
}
