/*
 * Lazily creates one process-wide set of executors. It holds two fixed-size pools for background
 * and network work, which share one thread factory, and an executor that posts to the main thread.
 * getInstance is synchronized, so concurrent first calls still create a single instance.
 */
package com.prisafen.scrumpoker.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultExecutorSupplier {

	public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	public static DefaultExecutorSupplier instance;
	public final ThreadPoolExecutor backgroundExecutor;
	public final ThreadPoolExecutor networkExecutor;
	public final MainThreadExecutor mainThreadExecutor;

	public DefaultExecutorSupplier() {
		PriorityThreadFactory threadFactory = new PriorityThreadFactory();
		// Core and maximum sizes are equal and the queue is unbounded, so each pool stays at
		// CPU_COUNT * 2 threads and extra tasks wait in the queue; 4 cores give 8 threads. The
		// 60-second keep-alive applies only to threads above core size.
		backgroundExecutor = new ThreadPoolExecutor(CPU_COUNT * 2, CPU_COUNT * 2, 60L, TimeUnit.SECONDS,
		                                            new LinkedBlockingQueue<Runnable>(), threadFactory);
		networkExecutor = new ThreadPoolExecutor(CPU_COUNT * 2, CPU_COUNT * 2, 60L, TimeUnit.SECONDS,
		                                         new LinkedBlockingQueue<Runnable>(), threadFactory);
		mainThreadExecutor = new MainThreadExecutor();
	}

	public static synchronized DefaultExecutorSupplier getInstance() {
		if (instance == null) {
			instance = new DefaultExecutorSupplier();
		}
		return instance;
	}
}
