/*
 * Bridges JobScheduler to the display receiver. schedule registers a one-off job that carries a
 * notification bundle and a minimum delay. When the system runs the job, onStartJob rebuilds the
 * LocalNotification from the job extras and broadcasts it to LocalNotificationDisplayReceiver. All
 * work happens synchronously inside onStartJob.
 */
package com.ralvalor.unitypackage.notifications;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

/** Broadcasts a scheduled local notification so that it gets displayed. */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class LocalNotificationJobService extends JobService {

  public static void schedule(
      Context c, JobScheduler jobScheduler, PersistableBundle data, int jobId, long minLatencyMillis) {
    ComponentName jobServiceComponent =
        new ComponentName(c, LocalNotificationJobService.class);

    // The minimum latency is only a lower bound, so the system may run the job later. JobScheduler
    // replaces any pending job that has the same jobId.
    JobInfo job =
        new JobInfo.Builder(jobId, jobServiceComponent)
            .setExtras(data)
            .setMinimumLatency(minLatencyMillis)
            .build();

    jobScheduler.schedule(job);
  }

  public LocalNotificationJobService() {}

  @Override
  public boolean onStartJob(JobParameters params) {
    executeJob(params);

    // Returning false tells the system the work is already finished, so jobFinished never needs to
    // be called.
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // Returning false asks the system not to reschedule a job that was stopped.
    return false;
  }

  private void executeJob(JobParameters params) {
    PersistableBundle extras = params.getExtras();
    LocalNotification notification = LocalNotification.fromBundle(extras);

    Context c = getApplicationContext();
    c.sendBroadcast(
        LocalNotificationDisplayReceiver.createIntent(
            c,
            notification.getNotificationId(),
            notification.getTitle(),
            notification.getMessage(),
            notification.getSongPath()));
  }
}
