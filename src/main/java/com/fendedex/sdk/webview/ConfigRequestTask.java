/*
 * Runs a config service source for the layout held by adsMogoLayoutReference, then asks the layout
 * to update its ad state.
 */
package com.fendedex.sdk.webview;

import com.fendedex.sdk.controller.adsmogoconfigsource.express.SdkConfigServiceSource;

final class ConfigRequestTask implements Runnable {
	private SdkLayout layout;

	ConfigRequestTask(SdkLayout sdkLayout) {
		layout = sdkLayout;
	}

	@Override
	public final void run() {
		new SdkConfigServiceSource(layout.adsMogoLayoutReference
				.get()).start();
		layout.updateAdState();
	}

}
