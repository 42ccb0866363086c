/*
 * Creates and caches the notification managers for one application context. Each getter builds its
 * manager on the first call and returns that same object on later calls. The local-notification
 * manager depends on the API level: JobScheduler-backed from API 21, and a no-op below that. The
 * display manager wraps the system NotificationManager.
 */
package com.ralvalor.unitypackage.notifications;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.unitypackage.notifications.precondition.Precondition;

/** Module allowing creations of the different services used in the {@link NotificationsGraph}. */
public class NotificationModule {

  @NonNull private final Context context;

  @Nullable private LocalNotificationManager localNotificationManager;
  @Nullable private DisplayNotificationManager displayNotificationManager;

  public NotificationModule(@NonNull Context context) {
    Precondition.checkNotNull(context);
    // The application context is stored instead of the caller's context, because the module lives
    // as long as the process-wide graph that owns it.
    this.context = context.getApplicationContext();
  }

  @NonNull
  public LocalNotificationManager getLocalNotificationManager() {
    // The manager is created on first request, so a process that only displays notifications never
    // looks up JobScheduler.
    if (localNotificationManager == null) {
      localNotificationManager = createLocalNotificationManager();
    }

    return localNotificationManager;
  }

  @NonNull
  public DisplayNotificationManager getDisplayNotificationManager() {
    if (displayNotificationManager == null) {
      displayNotificationManager = createDisplayNotificationManager();
    }

    return displayNotificationManager;
  }

  @NonNull
  private LocalNotificationManager createLocalNotificationManager() {
    // JOB_SCHEDULER_SERVICE is requested only on API 21 and above, where the service exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      return new LocalNotificationManager21Impl(context, jobScheduler);
    } else {
      return new LocalNotificationManagerImpl();
    }
  }

  @NonNull
  private DisplayNotificationManager createDisplayNotificationManager() {
    NotificationManager notificationManager = getNotificationManager();
    return new DisplayNotificationManagerImpl(context, notificationManager);
  }

  @NonNull private NotificationManager getNotificationManager() {
    return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }
}
