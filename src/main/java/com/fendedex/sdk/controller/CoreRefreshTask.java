/*
 * Timer task that calls the core's pinRation each time the timer fires, on the timer's thread.
 */
package com.fendedex.sdk.controller;

import java.util.TimerTask;

final class CoreRefreshTask extends TimerTask {

    private SdkCore core = null;

    CoreRefreshTask(SdkCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        core.pinRation();
    }
}
