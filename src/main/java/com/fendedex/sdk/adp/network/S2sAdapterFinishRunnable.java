/*
 * Finishes and clears one adapter through a weak reference; a null reference or an adapter that
 * was already collected makes the task do nothing.
 */
package com.fendedex.sdk.adp.network;

import com.fendedex.sdk.adapter.SdkAdapter;

import java.lang.ref.WeakReference;

/**
 * Posted by S2sCore when a network of the reply failed: its adapter is finished and cleared.
 */
final class S2sAdapterFinishRunnable implements Runnable {
	private WeakReference<SdkAdapter> adapterRef;

	S2sAdapterFinishRunnable(WeakReference<SdkAdapter> adapterRef) {
		this.adapterRef = adapterRef;
	}

	@Override
	public void run() {
		// The weak reference keeps a queued task from keeping the adapter alive.
		SdkAdapter adapter = adapterRef == null ? null : adapterRef.get();
		if (adapter != null) {
			adapter.finish();
			adapter.clearCache();
		}
	}
}
