package com.ralvalor.unitypackage.notifications;

import androidx.annotation.Nullable;

import com.ralvalor.unitypackage.notifications.precondition.Precondition;

/**
 * Used below API 21. It checks arguments like the other implementation but schedules nothing.
 */
class LocalNotificationManagerImpl implements LocalNotificationManager {

  @Override
  public void scheduleNotification(String notificationId, char[] title, char[] message, long delay, @Nullable String songPath) {
    Precondition.checkNotNull(notificationId);
    Precondition.checkNotNull(title);
    Precondition.checkNotNull(message);

    // Local notifications are disabled below API 21
  }

  @Override
  public void cancelAllNotifications() {
    // Local notifications are disabled below API 21
  }
}
