/*
 * Interleaves main-looper idling with real sleeps, so work that SDK background threads post to the
 * main thread runs while a condition is awaited.
 */
package com.fendedex.apollo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Runs the main looper while the SDK's background threads work, as the device would. */
public final class Loop {

	private Loop() {
	}

	/** Runs the main looper until the condition holds (true) or the time is up (false). */
	public static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
		// The deadline uses wall-clock time, not Robolectric's clock. Each pass idles, checks,
		// then sleeps 20 ms, so a never-true condition over 1500 ms makes about 75 passes. A
		// millis of zero or less returns false without idling.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Runs the main looper until an activity of the class is started; its intent, or null. */
	public static Intent untilStarted(Class<?> screen, long millis) throws InterruptedException {
		// getNextStartedActivity removes each intent it reads, so activities of other classes
		// started while waiting are consumed and dropped.
		Intent[] started = new Intent[1];
		until(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
				started[0] = next;
			}
			return started[0] != null;
		}, millis);
		return started[0];
	}
}
