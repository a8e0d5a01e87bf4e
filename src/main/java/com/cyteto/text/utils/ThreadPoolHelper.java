/*
 * Process-wide lazy singleton around one ThreadPoolExecutor, which checkExecutor creates on first
 * use and creates again after shutdown, so later submits get a fresh pool. Because the
 * LinkedBlockingQueue is unbounded, new tasks wait in the queue instead of adding threads, so the
 * pool runs one thread despite its maximum of three. shutdown lets queued tasks finish. removeTask
 * can only drop tasks still waiting in the queue.
 */
package com.cyteto.text.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

	private ThreadPoolExecutor executor = null;

	private static ThreadPoolHelper helper;

	private ThreadPoolHelper() {
	}

	private synchronized void checkExecutor() {
		if (executor == null || executor.isShutdown()) {
			executor = new ThreadPoolExecutor(1, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}
	}

	public static synchronized ThreadPoolHelper getInstance() {
		if (helper == null) {
			helper = new ThreadPoolHelper();
		}
		return helper;
	}

	public synchronized void submit(Runnable run) {
		checkExecutor();
		executor.execute(run);
	}

	public Executor getExecutor() {
		checkExecutor();
		return executor;
	}

	public void removeTask(Runnable run) {
		if (executor == null || executor.isShutdown()) {
			return;
		}
		executor.remove(run);
	}

	public synchronized void shutdown() {
		if (executor == null || executor.isShutdown()) {
			return;
		}
		executor.shutdown();
	}
}
