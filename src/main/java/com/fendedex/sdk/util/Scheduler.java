/*
 * schedule wraps each task in a Runnable that catches Throwable, which is how one failing task
 * leaves the single worker thread free for the rest. clearTasks and shutdown act on the same
 * executor. After shutdown, every schedule call is rejected and reports true.
 */
package com.fendedex.sdk.util;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A background worker off the UI thread: one thread runs the queued tasks in order, so config
 * requests and counts never block the UI. A task that throws is logged, and later tasks still run.
 */
public final class Scheduler {

	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

	/**
	 * Queues the task after the delay.
	 * @return true when the task could not be queued, because the scheduler was shut down
	 */
	public boolean schedule(final Runnable task, long delay, TimeUnit unit) {
		try {
			executor.schedule(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} catch (Throwable t) {
						L.e("AdsMOGO SDK", "Scheduler task failed: " + task, t);
					}
				}
			}, delay, unit);
			return false;
		} catch (RejectedExecutionException e) {
			L.e("AdsMOGO SDK", "Scheduler is shut down, task dropped: " + task);
			return true;
		}
	}

	/** Drops the tasks that wait in the queue; a running task finishes. */
	public void clearTasks() {
		// Tasks still waiting out their delay sit in this queue too, so they are dropped along
		// with the ready ones.
		executor.getQueue().clear();
	}

	public void shutdown() {
		executor.shutdown();
	}
}
