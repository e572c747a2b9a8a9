package com.fendedex.sdk.webview;

import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;
import com.fendedex.sdk.itl.SdkConfigInterface;

import java.lang.ref.WeakReference;

final class ConfigLoader implements Runnable {
	/**
	 * Held weakly so a pending load does not keep the layout alive. A layout already collected
	 * reaches ConfigSource as null.
	 */
	private WeakReference layoutRef;
	public ConfigLoader(SdkLayout layout, SdkLayout target) {
		this.layoutRef = new WeakReference(target);
	}
	public final void run() {
		new ConfigSource((SdkConfigInterface) layoutRef.get()).start();
	}
}
