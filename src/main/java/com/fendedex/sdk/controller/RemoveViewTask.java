/*
 * Runnable that removes the stored view from the core's layout as it exists at run time, logging
 * the view first; it does nothing if the core has no layout then or the view is null.
 */
package com.fendedex.sdk.controller;

import android.view.ViewGroup;

import com.fendedex.sdk.util.L;

final class RemoveViewTask implements Runnable {

    private ViewGroup view;
    private SdkCore core;

    public RemoveViewTask(SdkCore core, ViewGroup view) {
        this.core = core;
        this.view = view;
    }

    @Override
    public final void run() {
        if (core.sdkLayout != null) {
            if (view != null) {
                L.i("Zentra SDK", "RemoveAdView>" + view);
                core.sdkLayout.removeView(view);
            }
        }
    }
}
