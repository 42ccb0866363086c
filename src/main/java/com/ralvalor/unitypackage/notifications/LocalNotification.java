/*
 * Immutable holder for one scheduled notification's ID, title, message and optional song path. It
 * can be converted to and from a PersistableBundle so it can travel as JobScheduler job extras.
 * toBundle writes the four fields under fixed keys and fromBundle reads the same keys back.
 */
package com.ralvalor.unitypackage.notifications;

import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralvalor.unitypackage.notifications.precondition.Precondition;

/**
 * Contains the data needed for the generation of a local notification with the {@link
 * LocalNotificationDisplayReceiver}.
 */
class LocalNotification {

  /**
   * toBundle and fromBundle share these keys. Changing one makes fromBundle miss the value that
   * toBundle wrote under the old key.
   */
  private static final String KEY_NOTIFICATION_ID = "notification-id";

  private static final String KEY_TITLE = "title";
  private static final String KEY_MESSAGE = "message";
  private static final String KEY_SONG_PATH = "song-path";

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  @NonNull
  static LocalNotification fromBundle(@NonNull PersistableBundle bundle) {
    // getString returns null for a missing key. The constructor's not-null checks then cover the
    // ID, title and message, while a null song path is accepted as optional.
    String notificationId = bundle.getString(KEY_NOTIFICATION_ID);
    String title = bundle.getString(KEY_TITLE);
    String message = bundle.getString(KEY_MESSAGE);
    String songPath = bundle.getString(KEY_SONG_PATH);
    return new LocalNotification(notificationId, title, message, songPath);
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  @NonNull
  static PersistableBundle toBundle(@NonNull LocalNotification notif) {
    PersistableBundle data = new PersistableBundle();
    data.putString(KEY_NOTIFICATION_ID, notif.notificationId);
    data.putString(KEY_TITLE, notif.title);
    data.putString(KEY_MESSAGE, notif.message);
    data.putString(KEY_SONG_PATH, notif.songPath);
    return data;
  }

  @NonNull private final String notificationId;
  @NonNull private final String title;
  @NonNull private final String message;
  @Nullable private final String songPath;

  LocalNotification(
      @NonNull String notificationId,
      @NonNull String title,
      @NonNull String message,
      @Nullable String songPath) {
    // The song path is deliberately left unchecked because it may be null.
    Precondition.checkNotNull(notificationId);
    Precondition.checkNotNull(title);
    Precondition.checkNotNull(message);

    this.notificationId = notificationId;
    this.title = title;
    this.message = message;
    this.songPath = songPath;
  }

  @NonNull
  public String getNotificationId() {
    return notificationId;
  }

  @NonNull
  public String getTitle() {
    return title;
  }

  @NonNull
  public String getMessage() {
    return message;
  }

  @Nullable
  public String getSongPath() {
    return songPath;
  }
}
