/*
 * Holds one lazily created executor with ten threads that runs commands once or repeatedly.
 */
package com.m.madmin.ui.util.timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Scheduler {

	public static final int RUN_ONCE = 0;
	public static final int IMMEDIATE = 0;

	ScheduledExecutorService scheduler = null;
	private static Scheduler instance = null;

	public static Scheduler getInstance() {
		if (instance == null)
			instance = new Scheduler();
		return instance;
	}

	protected Scheduler() {
		super();
		scheduler = Executors.newScheduledThreadPool(10);
	}

	public ScheduledFuture<?> schedule(Runnable command, int initialDelay, int period, TimeUnit unit) {
		ScheduledFuture<?> future = null;
		// A period of RUN_ONCE (0) gives one run after initialDelay; any other period repeats at a
		// fixed rate. For example, delay 0 and period 5 in seconds runs at 0, 5 and 10 s until the
		// future is cancelled.
		if (period == RUN_ONCE)
			future = scheduler.schedule(command, initialDelay, unit);
		else
			future = scheduler.scheduleAtFixedRate(command, initialDelay, period, unit);
		return future;
	}
}
