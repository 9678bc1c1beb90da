/*
 * Runs submitted tasks on the Android main thread by posting them to a Handler bound to the main
 * looper; execute returns at once and tasks run later in post order.
 */
package com.prisafen.scrumpoker.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public final void execute(Runnable command) {
		mainHandler.post(command);
	}
}
