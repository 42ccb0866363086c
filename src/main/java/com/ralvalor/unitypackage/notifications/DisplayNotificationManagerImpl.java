/*
 * Posts a notification that opens the Unity player activity, adapting to the device API level.
 * displayNotification first creates the notification channel on API 26 and above, or strips emoji
 * from the text below API 24. It then wraps an intent to the Unity activity, carrying the event
 * ID, in a PendingIntent, and builds an auto-cancelling big-text notification. Every call posts
 * under the same notification ID, so a new notification replaces the one still shown rather than
 * appearing beside it.
 */
package com.ralvalor.unitypackage.notifications;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;

import com.ralvalor.unitypackage.notifications.precondition.Precondition;
import com.vdurmont.emoji.EmojiParser;

class DisplayNotificationManagerImpl implements DisplayNotificationManager {

  private static final int RETENTION_NOTIFICATION_ID = 56456418;
  /**
   * The same channel ID is used to create the channel and to build each notification. On API 26
   * and above the two must match, or the notification is tied to a channel that was never created.
   */
  private static final String NOTIFICATION_CHANNEL_ID = "shell-notification";

  private final Context context;
  private final NotificationManager notificationManager;

  DisplayNotificationManagerImpl(Context context, NotificationManager notificationManager) {
    Precondition.checkNotNull(context);
    Precondition.checkNotNull(notificationManager);

    this.context = context;
    this.notificationManager = notificationManager;
  }

  @Override
  public void displayNotification(String eventNotificationId, String title, String message, @Nullable String songPath) {
    Precondition.checkNotNull(title);
    Precondition.checkNotNull(message);

    // API 24 and 25 take neither branch: they need no channel and keep emoji in the title and
    // message.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      generateNotificationChannel();
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      title = filterEmoticons(title);
      message = filterEmoticons(message);
    }

    // The request code is 0 and FLAG_UPDATE_CURRENT is set, so an existing pending intent for this
    // activity has its extras replaced. A tap therefore opens the activity with the latest event
    // ID.
    Intent unityActivityIntent = getUnityActivityIntent(context, eventNotificationId);
    // NEW_TASK is needed to start an activity from a non-activity context such as a broadcast
    // receiver. SINGLE_TOP reuses the activity when it is already on top instead of stacking a
    // second copy.
    unityActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, 0, unityActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // The expanded view shows the full message through this style, while the collapsed view shows
    // the plain content title and text set on the builder.
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.setBigContentTitle(title);
    bigTextStyle.bigText(message);

    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(bigTextStyle)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_audiotrack)
            .setAutoCancel(true);

    notificationManager.notify(RETENTION_NOTIFICATION_ID, builder.build());
  }

  private static Intent getUnityActivityIntent(Context context, String eventNotificationId) {
    try {
      // The activity class is looked up by name at run time, so this method throws
      // IllegalStateException when the Unity player class is not in the app.
      Class<?> unityActivityClass = Class.forName("com.unity3d.player.UnityPlayerActivity");
      Intent intent = new Intent(context, unityActivityClass);
      intent.putExtra(EVENT_NOTIFICATION_ID, eventNotificationId);
      return intent;
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("Unity activity has not been found.");
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  private void generateNotificationChannel() {
    String name = context.getString(R.string.shell_notif_channel_name);
    String description = context.getString(R.string.shell_notif_channel_description);
    int importance = NotificationManager.IMPORTANCE_DEFAULT;
    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
    mChannel.setDescription(description);
    mChannel.enableVibration(true);

    // The platform accepts repeated creation with an existing channel ID, so calling this on every
    // display keeps a single channel and updates its name and description.
    notificationManager.createNotificationChannel(mChannel);
  }

  @VisibleForTesting
  static String filterEmoticons(String text) {
    return EmojiParser.removeAllEmojis(text);
  }
}
