/*
 * Checks that ThreadPoolHelper.removeTask drops a task still waiting in the shared pool's queue. A
 * first task blocks on a latch so that the second stays queued; the second is removed, and a third
 * task shows that the queue has drained.
 */
package com.cyteto.text;

import com.cyteto.text.utils.ThreadPoolHelper;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The text editor's background pool, which loads the fonts' faces one at a time. */
public class ThreadPoolHelperTest {

    @Test
    public void aRemovedQueuedTaskDoesNotRun() throws Exception {
        ThreadPoolHelper pool = ThreadPoolHelper.getInstance();
        final CountDownLatch busy = new CountDownLatch(1), done = new CountDownLatch(1);
        final AtomicBoolean ran = new AtomicBoolean();
        Runnable removed = () -> ran.set(true);
        try {
            pool.submit(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            pool.submit(removed);
            pool.removeTask(removed);
            busy.countDown();
            // With one task at a time, the removed task would already have run by the time this
            // one counts down.
            pool.submit(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertFalse(ran.get());
        } finally {
            busy.countDown();
            pool.shutdown();
        }
    }
}
