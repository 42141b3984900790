/*
 * Plugin owning one static scheduled thread pool, shared by all instances, that runs each job once
 * after a delay in seconds. start builds the pool with the configured size, and timeoutRun
 * schedules onto it, so start must come first. stop runs the still-queued jobs on the calling
 * thread at once, whatever delay remains, then shuts down the pool.
 */
package com.calleto.core.timeoutmanager;

import com.jfinal.log.Log;
import com.jfinal.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 超时管理
 *
 */
public class TimeoutManager implements IPlugin {

	private static final Log LOG = Log.getLog("wb");

	private final int scheduledThreadPoolSize;
	private static ScheduledThreadPoolExecutor timeoutScheduler;

	public TimeoutManager(int scheduledThreadPoolSize) {
		this.scheduledThreadPoolSize = scheduledThreadPoolSize;
	}

	private void ensureScheduler() {
		if (timeoutScheduler == null) {
			// Second null check under the lock keeps two racing start calls from building two
			// pools.
			synchronized (this) {
				if (timeoutScheduler == null) {
					timeoutScheduler = new ScheduledThreadPoolExecutor(scheduledThreadPoolSize);
				}
			}
		}
	}

	public static void timeoutRun(int timeoutSecond, Runnable job) {
		timeoutScheduler.schedule(job, timeoutSecond, TimeUnit.SECONDS);
	}

	@Override
	public boolean start() {
		ensureScheduler();
		LOG.info("TimeoutManager started successfully");
		return true;
	}

	@Override
	public boolean stop() {
		// 关闭线程池之前执行等待中的任务，shutdownNow之后任务会被取消而不执行
		List<Runnable> jobList = new ArrayList<>(timeoutScheduler.getQueue());
		for (Runnable job : jobList) {
			job.run();
		}
		timeoutScheduler.shutdownNow();
		// Clearing the field lets a later start create a fresh pool.
		timeoutScheduler = null;
		LOG.info("TimeoutManager stoped successfully");
		return true;
	}
}
