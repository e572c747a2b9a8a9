/*
 * Handler on the looper of the thread that created it. It receives ProgressBarView's empty
 * messages and hides the bar once progress has reached 100.
 */
package com.fendedex.sdk.webview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressBarHandler extends Handler {
	private ProgressBarView progressView;
	ProgressBarHandler(ProgressBarView progressView) {
		this.progressView = progressView;
	}

	/**
	 * Any message triggers the check. At 100 the bar is hidden and reset to 0 for the next load.
	 */
	public final void handleMessage(Message msg) {
		if (progressView.progress == 100) {
			progressView.setVisibility(View.GONE);
			// The reset means a later load that starts below 100 draws from an empty bar.
			progressView.progress = 0;
		}
		super.handleMessage(msg);
	}
}
