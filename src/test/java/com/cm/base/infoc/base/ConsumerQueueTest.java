/*
 * Checks ConsumerQueue on its real worker thread. Items reach the consumer in order on a single
 * thread, and a null element is never delivered. The worker clears itself after an idle timeout,
 * and a later enqueue starts a new one.
 */
package com.cm.base.infoc.base;

import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsumerQueueTest {

    /**
     * Polls up to 200 times at 50 ms intervals, about 10 seconds, then asserts the condition once
     * more so that a timeout fails the test.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void consumesInOrderAndRestartsIdleWorker() throws Exception {
        List<String> got = new CopyOnWriteArrayList<String>();
        ConsumerQueue.ListenerHolder<String> holder = new ConsumerQueue.ListenerHolder<String>();
        holder.consumer = e -> got.add(e + Thread.currentThread().getName());
        ConsumerQueue<String> queue = new ConsumerQueue<String>(holder);
        // No start delay and a 100 ms idle wait keep the test short.
        queue.initialDelay = false;
        queue.waitTimeout = 100;
        queue.enqueue("a");
        // Read right after the first enqueue, which has already started the worker.
        String worker = queue.worker.getName();
        queue.enqueue(null);
        queue.enqueue("b");
        await(() -> queue.worker == null);
        assertEquals(Arrays.asList("a" + worker, "b" + worker), got);
        // The worker is null at this point, so c is consumed only if this enqueue starts a fresh
        // thread.
        queue.enqueue("c");
        await(() -> got.size() == 3);
    }
}
