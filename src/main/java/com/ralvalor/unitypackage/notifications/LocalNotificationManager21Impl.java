/*
 * Schedules notifications through JobScheduler on API 21 and above. scheduleNotification copies
 * the title and message character arrays into strings and bundles them with the ID and song path.
 * It then schedules a job keyed by the ID's hash, using the delay as the minimum latency.
 * cancelAllNotifications cancels every job this app has scheduled.
 */
package com.ralvalor.unitypackage.notifications;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralvalor.unitypackage.notifications.precondition.Precondition;

/**
 * {@link LocalNotificationManager} for API 21 and above.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class LocalNotificationManager21Impl implements LocalNotificationManager {

  private final Context context;
  private final JobScheduler jobScheduler;

  LocalNotificationManager21Impl(Context c, JobScheduler jobScheduler) {
    Precondition.checkNotNull(c);
    Precondition.checkNotNull(jobScheduler);

    this.context = c;
    this.jobScheduler = jobScheduler;
  }

  @Override
  public void scheduleNotification(String notificationId, char[] title, char[] message, long delay, @Nullable String songPath) {
    Precondition.checkNotNull(notificationId);
    Precondition.checkNotNull(title);
    Precondition.checkNotNull(message);

    LocalNotification notification = new LocalNotification(notificationId, String.copyValueOf(title), String.copyValueOf(message), songPath);
    PersistableBundle data = LocalNotification.toBundle(notification);

    // The job ID is notificationId.hashCode(), so scheduling "daily" twice replaces the first
    // pending job instead of adding a second one.
    LocalNotificationJobService.schedule(
        context, jobScheduler, data, notificationId.hashCode(), delay);
  }

  @Override
  public void cancelAllNotifications() {
    // cancelAll removes every job this app scheduled with JobScheduler, not only notification
    // jobs.
    jobScheduler.cancelAll();
  }
}
