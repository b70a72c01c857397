/*
 * Drains a ConsumerQueue. After a one-time 3 second delay, it polls events one at a time under the
 * queue lock and passes each to the owner's consumer outside that lock. It exits and clears
 * owner.worker when a full timed wait ends with the queue still empty, or when the wait is
 * interrupted.
 */
package com.cm.base.infoc.base;

import com.cm.base.infoc.util.DebugLog;

/**
 * 事件消费的线程
 *
 */
final class ConsumerThread extends Thread {

    final ConsumerQueue owner;

    ConsumerThread(ConsumerQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DebugLog.d("创建消费队列线程");
        // The flag is cleared before sleeping, so only the first worker of a queue is delayed and
        // later restarts consume at once.
        if (owner.initialDelay) {
            owner.initialDelay = false;
            try {
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (true) {

            Object event;

            synchronized (owner.queue) {
                while (owner.queue.isEmpty()) {
                    try {
                        owner.queue.wait(owner.waitTimeout);
                        // The thread does not wait a second time: it quits after one empty wait,
                        // even if it was woken without a new event.
                        if (owner.queue.isEmpty()) {
                            owner.worker = null;
                            return;
                        }
                    } catch (InterruptedException e) {
                        owner.worker = null;
                        return;
                    }
                }

                event  = owner.queue.poll();
            }

            // Running the consumer outside the lock keeps enqueue from blocking while an event is
            // being handled.
            if (null != owner.consumer) {
                owner.consumer.accept(event);
            }
        }
    }
}
