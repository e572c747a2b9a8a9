/*
 * Timer task scheduled by LayoutAnimationListener. It posts a ViewRemover for the old container to
 * the layout's handler, then cancels removeTimer so it fires only once.
 */
package com.fendedex.sdk.webview;

import java.util.TimerTask;

final class DelayedPostTask extends TimerTask {
	private LayoutAnimationListener listener;

	DelayedPostTask(LayoutAnimationListener layoutanimationlistener) {
		listener = layoutanimationlistener;
	}

	public final void run() {
		listener.layout.handler.post(new ViewRemover(listener.layout,
				listener.container));
		listener.removeTimer.cancel();
	}

}
