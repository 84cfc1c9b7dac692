package com.m.madmin.ui.util.timer;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.Test;

/**
 * CallerWithProgress runs its runnable when called, forked into a thread of its own or not.
 */
public class CallerWithProgressTest {

	@Test
	void forkedCallRunsTheRunnableInAnotherThreadBeforeReturning() {
		Thread[] ranIn = new Thread[1];
		new CallerWithProgress(monitor -> ranIn[0] = Thread.currentThread(), true).call();
		assertNotNull(ranIn[0]);
		assertNotSame(Thread.currentThread(), ranIn[0]);
	}
}
