/*
 * Runnable that, when run, builds a new AdsCounter and passes it the stored AdsCount and Context
 * through countRib, so the counting happens on whichever thread runs the task.
 */
package com.fendedex.sdk.controller;

import android.content.Context;

import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.controller.count.AdsCounter;

final class CountContextTask implements Runnable {
    private AdsCount adsCount;
    private Context context;

    public CountContextTask(SdkCore core, AdsCount adsCount, Context context) {
        this.adsCount = adsCount;
        this.context = context;
    }

    @Override
    public final void run() {
        AdsCounter adsCounter = new AdsCounter();
        adsCounter.countRib(adsCount, context);
    }
}
