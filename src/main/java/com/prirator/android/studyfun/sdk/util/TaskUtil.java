/*
 * Static access to one shared ScheduledExecutorService injected by initialize, plus a process-wide
 * id counter. initialize must run before the schedule methods, which dereference the pool
 * directly. execute instead skips the task while no pool is set.
 */
package com.prirator.android.studyfun.sdk.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 执行任务工具类
 */
public class TaskUtil {

	// 线程池，在sdk初始化时候注入
	private static ScheduledExecutorService threads;
	/**
	 * getAndIncrement hands out 0, 1, 2, … atomically, so concurrent callers never get the same
	 * id.
	 */
	private static final AtomicLong ID = new AtomicLong(0L);

	private TaskUtil() {
	}

	public static void initialize(ScheduledExecutorService threadPool) {
		// A later call replaces the pool for all future tasks. The previous pool is not shut down
		// here.
		threads = threadPool;
	}

	public static void execute(Runnable task) {
		// Before initialize, the task is dropped without error.
		if (threads != null)
			threads.execute(task);
	}

	public static ScheduledFuture<?> schedule(Runnable task, long delay,
			TimeUnit unit) {
		return threads.schedule(task, delay, unit);
	}

	public static <V> ScheduledFuture<V> schedule(Callable<V> task, long delay,
			TimeUnit unit) {
		return threads.schedule(task, delay, unit);
	}

	public static ScheduledFuture<?> scheduleAtFixedRate(Runnable task,
			long initialDelay, long period, TimeUnit unit) {
		return threads.scheduleAtFixedRate(task, initialDelay, period, unit);
	}

	public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable task,
			long initialDelay, long delay, TimeUnit unit) {
		return threads.scheduleWithFixedDelay(task, initialDelay, delay, unit);
	}

	public static long getId() {
		return ID.getAndIncrement();
	}

}
