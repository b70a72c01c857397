/*
 * Buffers events in a FIFO list and hands each one to a single consumer on a background
 * ConsumerThread, started lazily by enqueue when no worker is running. The queue object is the
 * lock shared with that thread: enqueue offers and notifies, and the worker waits on it, then
 * clears the worker field when it goes idle so that a later enqueue starts a fresh thread.
 */
package com.cm.base.infoc.base;

import java.util.LinkedList;
import java.util.Queue;

public final class ConsumerQueue<E> {
    /**
     * Milliseconds the worker waits on an empty queue before it exits, here 17 seconds.
     */
    int waitTimeout = 17000;

    /**
     * 首次启动到消费去数据的延时
     */
    boolean initialDelay = true;

    final Consumer<E> consumer;

    Thread worker = null;

    /**
     * 队列消费者的持有者
     */
    static final class ListenerHolder<E>{
        Consumer<E> consumer = null;
    }

    /**
     * 队列消费者
     */
    public interface Consumer<E> {
        /**
         * 事件消费
         *
         * @param e 事件对象
         */
        void accept(E e);
    }

    final Queue<E> queue = new LinkedList<E>();


    ConsumerQueue(ListenerHolder<E> holder) {
        this.consumer = holder.consumer;
    }

    /**
     * Null events are dropped without waking or starting the worker.
     */
    public final void enqueue(E event) {
        if (null == event) {
            return;
        }

        synchronized (queue) {
            queue.offer(event);

            // The thread also clears this field while holding the queue lock, so a new worker is
            // created only once the previous one has given up.
            if (null == worker) {
                worker = new ConsumerThread(this);
                worker.start();
            }

            queue.notify();
        }
    }
}
