/*
 * Runnable that tears down an adapter held only weakly: if it is still reachable it calls finish,
 * unless skipFinish was set, then clearCache; afterwards it clears the WeakReference object itself
 * and drops the field, so any later run does nothing.
 */
package com.fendedex.sdk.controller;

import com.fendedex.sdk.adapter.SdkAdapter;

import java.lang.ref.WeakReference;

final class AdapterCleaner implements Runnable {

    private WeakReference<SdkAdapter> adapterRef;
    private boolean skipFinish = false;

    public AdapterCleaner(SdkCore core, WeakReference<SdkAdapter> adapterRef,
            boolean skipFinish) {
        this.adapterRef = adapterRef;
        this.skipFinish = skipFinish;
    }

    @Override
    public final void run() {
        if (adapterRef != null) {
            SdkAdapter adapter = adapterRef
                    .get();
            if (adapter != null) {
                if (!skipFinish) {
                    adapter.finish();
                }
                adapter.clearCache();
            }
            adapterRef.clear();
            adapterRef = null;
        }
    }
}
