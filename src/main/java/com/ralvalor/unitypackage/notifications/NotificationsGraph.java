/*
 * Process-wide holder of a single NotificationModule, reached through static methods. initialize
 * must run before either getter, because instance stays null until then. Later initialize calls
 * return early and keep the first graph. The getters delegate to the module, which builds and
 * caches each manager.
 */
package com.ralvalor.unitypackage.notifications;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.unitypackage.notifications.precondition.Precondition;

/** The graph of services class. */
public class NotificationsGraph {

  /**
   * Only the application context reaches this static field, so it does not hold on to an activity;
   * that is why the lint warning is suppressed.
   */
  @SuppressLint("StaticFieldLeak")
  @Nullable
  private static NotificationsGraph instance;

  public static void initialize(@NonNull Context context) {
    // Already initialized
    if (instance != null) { return; }

    Context appContext = context.getApplicationContext();
    instance = new NotificationsGraph(appContext);
  }

  @NonNull
  public static LocalNotificationManager getLocalNotificationManager() {
    return instance.getLocalNotificationManagerInternal();
  }

  @NonNull
  public static DisplayNotificationManager getDisplayNotificationManager() {
    return instance.getDisplayNotificationManagerInternal();
  }

  private final NotificationModule notificationModule;

  private NotificationsGraph(@NonNull Context context) {
    Precondition.checkNotNull(context);
    notificationModule = new NotificationModule(context);
  }

  @NonNull
  private LocalNotificationManager getLocalNotificationManagerInternal() {
    return notificationModule.getLocalNotificationManager();
  }

  @NonNull
  private DisplayNotificationManager getDisplayNotificationManagerInternal() {
    return notificationModule.getDisplayNotificationManager();
  }
}
