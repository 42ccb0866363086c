/*
 * Receiver that turns an intent's extras into a displayed notification. createIntent packs the
 * event ID, title, message and optional song path under private extra keys. onReceive reads the
 * same keys back, makes sure NotificationsGraph is initialized, and hands the values to the shared
 * DisplayNotificationManager. Because the keys are private, senders have to build the intent
 * through createIntent.
 */
package com.ralvalor.unitypackage.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ralvalor.unitypackage.notifications.precondition.Precondition;

/** Display a retention notification. */
public class LocalNotificationDisplayReceiver extends BroadcastReceiver {
  private static final String EXTRA_KEY_NOTIFICATION_EVENT_NOTIFICATION_ID = "local_notification_display.extra_key.event_notification_id";
  private static final String EXTRA_KEY_NOTIFICATION_TITLE =
      "local_notification_display.extra_key.title";
  private static final String EXTRA_KEY_NOTIFICATION_MESSAGE =
      "local_notification_display.extra_key.message";
  private static final String EXTRA_KEY_NOTIFICATION_SONG_PATH =
      "local_notification_display.extra_key.song_path";

  public static Intent createIntent(Context c, String eventNotificationId, String title, String message, @Nullable String songPath) {
    Precondition.checkNotNull(c);
    Precondition.checkNotNull(eventNotificationId);
    Precondition.checkNotNull(title);
    Precondition.checkNotNull(message);

    Intent i = new Intent(c, LocalNotificationDisplayReceiver.class);
    i.putExtra(EXTRA_KEY_NOTIFICATION_EVENT_NOTIFICATION_ID, eventNotificationId);
    i.putExtra(EXTRA_KEY_NOTIFICATION_TITLE, title);
    i.putExtra(EXTRA_KEY_NOTIFICATION_MESSAGE, message);
    i.putExtra(EXTRA_KEY_NOTIFICATION_SONG_PATH, songPath);

    return i;
  }

  public LocalNotificationDisplayReceiver() {}

  @Override
  public void onReceive(Context context, Intent intent) {
    // A broadcast may arrive before anything else in the process has set up the graph. initialize
    // returns early when the graph already exists, so calling it on every broadcast only costs a
    // null check.
    NotificationsGraph.initialize(context);

    String eventNotificationId = intent.getStringExtra(EXTRA_KEY_NOTIFICATION_EVENT_NOTIFICATION_ID);
    String title = intent.getStringExtra(EXTRA_KEY_NOTIFICATION_TITLE);
    String message = intent.getStringExtra(EXTRA_KEY_NOTIFICATION_MESSAGE);
    String songPath = intent.getStringExtra(EXTRA_KEY_NOTIFICATION_SONG_PATH);

    // Only the title and message are required here; a missing event ID or song path stays null and
    // is passed on unchanged.
    checkIntentData(title, message);

    DisplayNotificationManager displayNotificationManager = NotificationsGraph.getDisplayNotificationManager();
    displayNotificationManager.displayNotification(eventNotificationId, title, message, songPath);
  }

  private void checkIntentData(String title, String message) {
    // Throws IllegalStateException instead of showing an empty notification, for example when an
    // intent was sent without the title or message extras.
    if (title == null || message == null) {
      throw new IllegalStateException(
          "Some information are missing when calling RetentionNotificationReceiver.");
    }
  }
}
