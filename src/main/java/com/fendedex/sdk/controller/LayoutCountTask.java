/*
 * Runnable that counts a click for a ration by calling countClick on a new AdsCounter with the
 * layout, ration and count data.
 */
package com.fendedex.sdk.controller;

import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.controller.count.AdsCounter;
import com.fendedex.sdk.model.obj.Ration;

import java.lang.ref.WeakReference;

final class LayoutCountTask implements Runnable {
    private WeakReference<SdkLayout> layoutRef;
    private Ration ration;
    private AdsCount adsCount;

    public LayoutCountTask(SdkCore core, SdkLayout layout, Ration ration,
            AdsCount adsCount) {
        // Held weakly so a pending task does not keep the layout alive; if it has been collected
        // by run time, no click is counted.
        this.layoutRef = new WeakReference<SdkLayout>(layout);
        this.ration = ration;
        this.adsCount = adsCount;
    }

    @Override
    public final void run() {
        SdkLayout layout = layoutRef.get();
        if (layout != null) {
            new AdsCounter().countClick(layout, ration, adsCount);
        }
    }
}
