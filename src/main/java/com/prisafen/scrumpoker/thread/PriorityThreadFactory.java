/*
 * Creates threads that set themselves to background priority before running their task, so pool
 * work competes less with the UI thread.
 */
package com.prisafen.scrumpoker.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

	public final int priority = Process.THREAD_PRIORITY_BACKGROUND;

	@Override
	public final Thread newThread(final Runnable runnable) {
		Runnable wrapperRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The priority is set inside the new thread because Process.setThreadPriority
					// acts on the calling thread; if it throws, the error is dropped and the task
					// still runs.
					Process.setThreadPriority(priority);
				} catch (Throwable ignored) {
				}
				runnable.run();
			}
		};
		return new Thread(wrapperRunnable);
	}
}
