/*
 * Starts a TimeoutManager and checks that a job given delay 1 runs no sooner than about 950 ms. It
 * also checks that two jobs with delay 600 have not run yet, and that stop runs both before it
 * returns.
 */
package com.calleto.core.timeoutmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TimeoutManagerTest {

	@Test
	public void jobsRunAfterDelayAndWaitingJobsRunOnStop() throws Exception {
		TimeoutManager tm = new TimeoutManager(2);
		tm.start();
		CountDownLatch ran = new CountDownLatch(1);
		long begin = System.nanoTime();
		TimeoutManager.timeoutRun(1, ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// The bound is 950 ms rather than a full second, which leaves room for timer granularity.
		assertTrue(System.nanoTime() - begin >= TimeUnit.MILLISECONDS.toNanos(950));

		AtomicInteger waiting = new AtomicInteger();
		TimeoutManager.timeoutRun(600, waiting::incrementAndGet);
		TimeoutManager.timeoutRun(600, waiting::incrementAndGet);
		assertEquals(0, waiting.get());
		tm.stop();
		// stop is expected to run the waiting jobs before it returns, so the count is 2 right
		// after the call.
		assertEquals(2, waiting.get());
	}
}
