/*
 * One eagerly created instance runs submitted tasks on a pool with three core threads; addTask
 * just hands each Runnable to it.
 */
package com.cyteto.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ZipThreadPool {
    private static ZipThreadPool pool = new ZipThreadPool();

    /**
     * newScheduledThreadPool returns a ScheduledThreadPoolExecutor, a subclass of
     * ThreadPoolExecutor, so the cast holds.
     */
    private ThreadPoolExecutor mExecutor = (ThreadPoolExecutor) Executors.newScheduledThreadPool(3);

    public static synchronized ZipThreadPool getInstance() {
        return pool;
    }

    public synchronized void addTask(Runnable r) {
        mExecutor.execute(r);
    }
}
