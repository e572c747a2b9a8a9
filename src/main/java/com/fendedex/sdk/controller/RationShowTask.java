/*
 * Runnable that passes its stored Ration to the core's handleRation on whichever thread runs it.
 */
package com.fendedex.sdk.controller;

import com.fendedex.sdk.model.obj.Ration;

final class RationShowTask implements Runnable {

    private Ration ration;
    private SdkCore core;

    public RationShowTask(SdkCore core, Ration ration) {
        this.core = core;
        this.ration = ration;
    }

    @Override
    public final void run() {
        core.handleRation(ration);
    }
}
