/*
 * Installs one instance as the process-wide default uncaught-exception handler and keeps the
 * handler it replaced, so a crash is logged and then still reaches that handler. start and
 * clearCache share the static instance under the class lock. A second start is therefore ignored,
 * and removal puts the earlier handler back.
 */
package com.fendedex.sdk.util;

import android.content.Context;

/**
 * Reports a crash of the host app to the log, with the app id, then hands it on to the handler
 * that was installed before.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter installed = null;

	private final Thread.UncaughtExceptionHandler previous;
	private final String appid;

	private CrashReporter(Thread.UncaughtExceptionHandler previous, String appid) {
		this.previous = previous;
		this.appid = appid;
	}

	public static synchronized void start(Context appContext, String appid) {
		if (installed == null) {
			installed = new CrashReporter(Thread.getDefaultUncaughtExceptionHandler(), appid);
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
	}

	public static synchronized void clearCache() {
		// The earlier handler is restored only while this reporter is still the default, so a
		// handler that other code installed later stays in place.
		if (installed != null && Thread.getDefaultUncaughtExceptionHandler() == installed) {
			Thread.setDefaultUncaughtExceptionHandler(installed.previous);
		}
		installed = null;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		L.e("AdsMOGO SDK", "crash in app " + appid + " on thread " + thread.getName(), e);
		// With no earlier handler, the crash is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
