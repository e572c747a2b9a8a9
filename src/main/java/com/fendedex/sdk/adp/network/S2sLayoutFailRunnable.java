/*
 * Detaches a network's view from whatever ViewGroup holds it; a view with no parent is left alone.
 */
package com.fendedex.sdk.adp.network;

import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Posted by S2sCore when a network of the reply failed: its view leaves the layout.
 */
final class S2sLayoutFailRunnable implements Runnable {
	private ViewGroup view;

	S2sLayoutFailRunnable(ViewGroup view) {
		this.view = view;
	}

	@Override
	public void run() {
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
	}
}
