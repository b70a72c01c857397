/*
 * Drives the real InfocCache singleton through MyJobService against a local ReportServer on
 * 127.0.0.1. The singleton's reporter, cache and worker are shared by all tests, so each test sets
 * reporter itself or leaves the cache empty when it ends.
 */
package com.cm.base.infoc.base;

import static com.cm.base.infoc.base.ConsumerQueueTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.*;

import com.cm.base.infoc.report.Reporter;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowJobService;

import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class MyJobServiceTest {

    final InfocCache cache = InfocCache.getInstance();

    /**
     * Starts the job and waits until the service calls jobFinished. The shadow records the
     * reschedule flag that was passed, so callers can check it.
     */
    ShadowJobService runJob() throws Exception {
        MyJobService service = Robolectric.setupService(MyJobService.class);
        ShadowJobService shadow = shadowOf(service);
        assertTrue(service.onStartJob(null));
        await(() -> shadow.getIsJobFinished());
        assertTrue(service.onStopJob(null));
        return shadow;
    }

    static String url(int port) {
        return "http://127.0.0.1:" + port + "/";
    }

    @Test
    public void reportsCachedItemsInOrder() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the bound address.
        ReportServer server = new ReportServer(0);
        cache.init(RuntimeEnvironment.getApplication(), url(server.http.getAddress().getPort()));
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class)
                .getAllPendingJobs().get(0);
        assertEquals(MyJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        cache.add("one");
        cache.add("two");
        assertTrue(runJob().getIsRescheduleNeeded());
        // By the time the job finishes, both items have been posted in the order they were queued.
        assertEquals(Arrays.asList("one", "two"), server.received);
        // Waits for the idle consumer thread to exit, so that no worker carries over into the next
        // test.
        await(() -> cache.queue.worker == null);
        server.http.stop(0);
    }

    @Test
    public void withoutReporterTheJobEndsAtOnce() throws Exception {
        // Clears any reporter that an earlier test set on the shared singleton.
        cache.reporter = null;
        assertTrue(runJob().getIsRescheduleNeeded());
    }

    @Test
    public void keepsItemsTheServerDidNotTake() throws Exception {
        ReportServer server = new ReportServer(0);
        int port = server.http.getAddress().getPort();
        // Binding and then stopping gives a port that now refuses connections, so the first run's
        // POST fails and "kept" stays cached.
        server.http.stop(0);
        cache.reporter = new Reporter(url(port));
        cache.add("kept");
        runJob();
        // A server on the same port now accepts the POST, so the second run delivers the item
        // exactly once.
        server = new ReportServer(port);
        runJob();
        assertEquals(Arrays.asList("kept"), server.received);
        server.http.stop(0);
    }
}
