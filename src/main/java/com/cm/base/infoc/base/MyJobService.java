/*
 * Serves a JobScheduler job by running an AsyncTask that asks the InfocCache singleton to report
 * its cached data. The job is finished from the report callback rather than when the task returns.
 * onStartJob returns true, so the job stays active until jobFinished is called. onStopJob cancels
 * the task and returns true, which asks the system to reschedule the job.
 */
package com.cm.base.infoc.base;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Build;

import com.cm.base.infoc.report.ReportCallback;
import com.cm.base.infoc.util.DebugLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MyJobService extends JobService {

    private JobScheduleTask jobTask;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        DebugLog.d("onStartJob");
        jobTask = new JobScheduleTask();
        jobTask.execute(jobParameters);
        // True tells the system the work continues asynchronously and will end through
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        DebugLog.d("onStopJob");
        if (jobTask != null) {
            jobTask.cancel(true);
        }
        return true;
    }

    final class JobScheduleTask extends AsyncTask<JobParameters, Void, Void> {

        @Override
        protected Void doInBackground(final JobParameters... params) {
            final InfocCache cache = InfocCache.getInstance();
            // A missing reporter means the cache was not set up. The job is ended with reschedule
            // set to true, so the system will retry it later.
            if(cache.reporter == null){
                DebugLog.e("初始化失败，关闭jobschedule");
                jobFinished(params[0],true);
                return null;
            }
            DebugLog.d("jobschedule事件检查缓存数据");

            cache.report(new ReportCallback() {
                @Override
                public final void onReported() {
                    DebugLog.d("jobschedule执行上报完成");
                    // From API 24 the job is finished with a reschedule request and the cache is
                    // released. On older versions it is finished without rescheduling.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        jobFinished(params[0],true);
                        cache.release();
                    }else {
                        jobFinished(params[0],false);
                    }
                }
            });
            // This returns immediately, before reporting completes; completion is signalled only
            // by onReported.
            return null;
        }
    }

}
