/*
 * A started, unbound service that uploads the kept counts on a new thread and then stops itself
 * with its own start id.
 */
package com.fendedex.sdk.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fendedex.sdk.controller.count.CountTask;

/**
 * Sends the counts that failed to send earlier, off the main thread, then stops.
 */
public class CountService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				CountTask.sendBackup(CountService.this);
				// stopSelf(startId) stops the service only if this is the latest start, so an
				// upload begun by a later start is not cut off.
				stopSelf(startId);
			}
		}.start();
		// If the process is killed, the rows stay in the database and are sent at a later start.
		return START_NOT_STICKY;
	}
}
