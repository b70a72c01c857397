/*
 * Buffers report strings in a process-wide singleton and uploads them on demand, routing all work
 * through one ConsumerQueue so that only its consumer thread touches the cache list. add enqueues
 * a string, which the consumer appends to cache. report enqueues a ReportCallback; by the time the
 * consumer reaches it, every string queued earlier is already cached, so it posts each one and
 * then calls onReported. init must run first, to create the Reporter and schedule the periodic
 * MyJobService job.
 */
package com.cm.base.infoc.base;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.cm.base.infoc.report.ReportCallback;
import com.cm.base.infoc.report.Reporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InfocCache {

    static final InfocCache instance = new InfocCache();

    /**
     * Null until init runs; the tests also assign it directly.
     */
    Reporter reporter = null;

    // 缓存的数据，只由队列的消费线程读写
    final List<String> cache = new ArrayList<String>();

    final ConsumerQueue<Object> queue;

    private InfocCache() {
        ConsumerQueue.ListenerHolder<Object> holder = new ConsumerQueue.ListenerHolder<Object>();
        holder.consumer = new ConsumerQueue.Consumer<Object>() {
            @Override
            public final void accept(Object e) {
                // Only add and report feed the queue, so any element that is not a String is a
                // ReportCallback.
                if (e instanceof String) {
                    cache.add((String) e);
                    return;
                }
                // Items the server did not accept stay for the next report.
                for (Iterator<String> it = cache.iterator(); it.hasNext(); ) {
                    // Each item gets its own POST in list order; a failed post does not stop the
                    // loop, so later items are still tried in the same pass.
                    if (reporter.report(it.next())) {
                        it.remove();
                    }
                }
                ((ReportCallback) e).onReported();
            }
        };
        queue = new ConsumerQueue<Object>(holder);
    }

    public static InfocCache getInstance() {
        return instance;
    }

    public final void init(Context context, String url) {
        reporter = new Reporter(url);
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .schedule(new JobInfo.Builder(1, new ComponentName(context, MyJobService.class))
                .setPeriodic(15 * 60 * 1000).build());
    }

    public final void add(String data) {
        queue.enqueue(data);
    }

    public final void report(ReportCallback callback) {
        queue.enqueue(callback);
    }

    // 结束空闲的消费线程，不必等待waitTimeout
    public final void release() {
        synchronized (queue.queue) {
            if (null != queue.worker) {
                queue.worker.interrupt();
            }
        }
    }
}
