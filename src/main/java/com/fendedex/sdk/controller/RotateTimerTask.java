/*
 * Timer task that clears the core's next rotate time and then calls rotate with the stored index,
 * logging rather than rethrowing any exception.
 */
package com.fendedex.sdk.controller;

import com.fendedex.sdk.util.L;

import java.util.TimerTask;

final class RotateTimerTask extends TimerTask {
    private int rotateIndex = 0;
    private SdkCore core;

    public RotateTimerTask(SdkCore core, int rotateIndex) {
        this.core = core;
        this.rotateIndex = rotateIndex;
    }

    @Override
    public final void run() {
        // Cleared before the try, so it is reset even when rotate throws.
        core.nextRotateTime = -1L;
        try {
            core.rotate(rotateIndex);
        } catch (Exception e) {
            L.e("Zentra SDK", "Core RotateTimerTask err:" + e);
        }
    }
}
