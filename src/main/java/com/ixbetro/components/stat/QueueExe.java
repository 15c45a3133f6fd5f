package com.ixbetro.components.stat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the stat posts one after another on a single background thread.
 */
public final class QueueExe {

	private static final QueueExe DEFAULT = new QueueExe();

	/**
	 * Tasks run one at a time in submission order, so a slow post delays the rest. A task that
	 * throws does not stop later tasks.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static QueueExe getDefault() {
		return DEFAULT;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
