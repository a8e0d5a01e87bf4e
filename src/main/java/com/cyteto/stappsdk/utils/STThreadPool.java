/*
 * Keeps one shared executor for the process, backed by a three-thread scheduled pool, and lets
 * callers queue runnables on it.
 */
package com.cyteto.stappsdk.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class STThreadPool {

	private static final STThreadPool instance = new STThreadPool();
	private ThreadPoolExecutor mPool;

	private STThreadPool(){
		// The cast works because the scheduled executor is a ThreadPoolExecutor; tasks beyond
		// three wait in its queue.
		mPool = (ThreadPoolExecutor) Executors.newScheduledThreadPool(3);
	}

	public static synchronized STThreadPool getInstance(){
		return instance;
	}

	public synchronized void addTask(Runnable task){
		mPool.execute(task);
	}

}
