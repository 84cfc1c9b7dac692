/*
 * Wraps a command so that each scheduled tick runs on the UI thread, then passes it to the shared
 * Scheduler with the same delay, period and unit.
 */
package com.m.madmin.ui.util.timer;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.operation.IRunnableWithProgress;

public class SWTScheduler {

	public static final int RUN_ONCE = 0;
	public static final int IMMEDIATE = 0;

	public static ScheduledFuture<?> schedule(Runnable command, int initialDelay, int period, TimeUnit unit) {
		SWTRunner runner = new SWTRunner(command);
		return Scheduler.getInstance().schedule(runner, initialDelay, period, unit);
	}

	public static ScheduledFuture<?> schedule(IRunnableWithProgress command, int initialDelay, int period, TimeUnit unit) {
		// With the default fork false, each tick only queues the work with asyncExec.
		RunnerWithProgress runner = new RunnerWithProgress(command);
		return Scheduler.getInstance().schedule(runner, initialDelay, period, unit);
	}
}
