/*
 * Schedules and runs a one-shot background job that sends stored reporting events once any network
 * is available. scheduleJob registers job 1024 with a delay and keeps that delay in the job's
 * extras. onStartJob builds a send task over an EventStore, runs it on an IO thread and reports
 * the result on the main thread. onStopJob cancels that work and schedules the job again from the
 * saved delay. The subscription field links the start and stop callbacks, and cancelJobs removes
 * every job this app has scheduled, not only job 1024.
 */
package tv.perception.android.reporting;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.PersistableBundle;

import rx.Emitter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.reporting.EventSendJob;

import app.util2.FileLogger;

import tv.perception.android.App;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.reporting.persistence.EventStore;

public class EventJobService extends JobService {

    /**
     * Kept between onStartJob and onStopJob so that a stop from the system can unsubscribe the
     * running send.
     */
    private Subscription subscription;

    public static void cancelJobs() {
        JobScheduler jobScheduler = getJobScheduler();
        if (jobScheduler != null) {
            FileLogger.log("[EVENT][JOB] cancel all jobs");
            jobScheduler.cancelAll();
        } else {
            FileLogger.log("[EVENT][JOB] cancel job: nothing to cancel, scheduler is null");
        }
    }

    private static JobScheduler getJobScheduler() {
        return (JobScheduler) App.getAppContext().getSystemService(JOB_SCHEDULER_SERVICE);
    }

    public static void scheduleJob(long intervalMillis) {
        JobScheduler jobScheduler = getJobScheduler();
        if (jobScheduler != null) {
            // A pending job 1024 with the same delay is left alone: if 60000 is pending, a call
            // with 60000 returns here, while a call with 30000 falls through and schedules anew,
            // which replaces the pending job because it reuses the id.
            for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
                if (jobInfo.getId() == 1024) {
                    long scheduledInterval = jobInfo.getExtras().getLong("extra_periodic");
                    if (scheduledInterval == intervalMillis) {
                        FileLogger.log("[EVENT][JOB] schedule job: skipping, already scheduled");
                        return;
                    }
                }
            }

            FileLogger.log("[EVENT][JOB] schedule job with interval=" + intervalMillis);

            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putLong("extra_periodic", intervalMillis);
            // setMinimumLatency gives a single delayed run, not a repeating one; the delay goes
            // into the extras only so that it can be compared above and used again in onStopJob.
            JobInfo job = new JobInfo.Builder(1024,
                    new ComponentName(App.getAppContext(), EventJobService.class))
                    .setMinimumLatency(intervalMillis)
                    .setExtras(persistableBundle)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            jobScheduler.schedule(job);
        } else {
            FileLogger.log("[EVENT][JOB] schedule job: nothing to schedule, scheduler is null!");
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        FileLogger.log("[EVENT][JOB] onStartJob");
        EventSendJob job = new EventSendJob();
        subscription = job.createSendTask(new EventStore(), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {
                        FileLogger.log("[EVENT][JOB] onStartJob: done");
                        jobFinished(params, false);
                    }

                    @Override
                    public void onNext(ApiResponse value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogger.log("[EVENT][JOB] onStartJob: error occurred: " + e.getMessage());
                        jobFinished(params, false);
                    }
                });
        // Returning true tells the scheduler the work goes on asynchronously; both onCompleted and
        // onError call jobFinished with false, so the system retries neither a success nor an
        // error.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        FileLogger.log("[EVENT][JOB] onStopJob");
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // getLong yields 0 when the extra is missing, and the guard then skips rescheduling.
        long intervalMillis = params.getExtras().getLong("extra_periodic");
        if (intervalMillis > 0) {
            scheduleJob(intervalMillis);
        }
        // false asks the system not to retry, because the job was already rescheduled by hand just
        // above.
        return false;
    }
}
