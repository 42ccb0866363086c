package com.ralvalor.unitypackage.notifications;

import androidx.annotation.Nullable;

/** Manager used for displaying event notifications (ex: retention notif). */
public interface DisplayNotificationManager {
  /**
   * Intent extra key carrying the event notification id to the Unity activity opened by a tap.
   */
  String EVENT_NOTIFICATION_ID = "event-notification-id";

  /**
   * Display a notification. The [title] and [message] are presented in different ways depending on
   * the Android version. Note: Below API 24, emoticons are removed.
   */
  void displayNotification(String eventNotificationId, String title, String message, @Nullable String songPath);
}
