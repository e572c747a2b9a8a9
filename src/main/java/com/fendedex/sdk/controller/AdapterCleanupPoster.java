/*
 * Runnable that, when the core currently has a layout, posts an AdapterCleaner with finish enabled
 * to that layout's handler, so the teardown runs on the handler's thread; with no layout or no
 * reference it does nothing.
 */
package com.fendedex.sdk.controller;

import com.fendedex.sdk.adapter.SdkAdapter;

import java.lang.ref.WeakReference;

final class AdapterCleanupPoster implements Runnable {

    private WeakReference<SdkAdapter> adapterRef;
    private SdkCore core;

    AdapterCleanupPoster(SdkCore core, WeakReference<SdkAdapter> adapterRef) {
        this.core = core;
        this.adapterRef = adapterRef;
    }

    @Override
    public final void run() {
        if (adapterRef != null) {
            if (core.sdkLayout != null) {
                core.sdkLayout.handler.post(new AdapterCleaner(core, adapterRef, false)); // 结束上一个适配器并清理其缓存广告
            }
        }
    }
}
