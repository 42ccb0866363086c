package com.ralvalor.unitypackage.notifications;

import androidx.annotation.Nullable;

/**
 * An interface allowing to interact with the local-notifications sending service.
 */
public interface LocalNotificationManager {
  /**
   * Send a local notification in background.
   *
   * @param notificationId The ID of the notification.
   * @param title The title of the notification to send.
   * @param message The message of the notification.
   * @param delay The delay (in ms) after which the notification will be sent.
   */
  void scheduleNotification(String notificationId, char[] title, char[] message, long delay, @Nullable String songPath);

  /**
   * Cancel all notifications previously scheduled.
   */
  void cancelAllNotifications();
}
