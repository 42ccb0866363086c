/*
 * Runs the notification plug-in under Robolectric the way the game would. It schedules each
 * notification given in the notifications property through the manager from NotificationsGraph and
 * prints every pending job. With -Dcancel=true it cancels them all. Otherwise it starts
 * LocalNotificationJobService for each job, idles the main looper, then taps each shown
 * notification and prints its channel, text and the activity the tap opens.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralvalor.unitypackage.notifications.DisplayNotificationManager;
import com.ralvalor.unitypackage.notifications.LocalNotificationJobService;
import com.ralvalor.unitypackage.notifications.LocalNotificationManager;
import com.ralvalor.unitypackage.notifications.NotificationsGraph;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Unity game's part under Robolectric: schedules the notifications given in
 * -Dnotifications="id|title|message|delayMs[|songPath];...", then either cancels them all
 * (-Dcancel=true) or, standing in for Android's scheduler, runs each pending job and prints what is
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

  @Test
  public void run() throws Exception {
    // setup() drives the activity through its lifecycle, so the graph gets a started activity to
    // initialize from.
    Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    NotificationsGraph.initialize(activity);
    LocalNotificationManager manager = NotificationsGraph.getLocalNotificationManager();

    // An unset property gives the single element "", which the next line skips; so does a stray
    // ";" such as "a|t|m|5;;".
    for (String given : System.getProperty("notifications", "").split(";")) {
      if (given.isEmpty()) { continue; }
      // The -1 limit keeps trailing empty fields, so "id|t|m|" yields four fields and not three.
      String[] f = given.split("\\|", -1);
      // Empty title or message fields become null; the tests show a null argument throws
      // NullPointerException, which the catch below reports per entry.
      String title = field(f, 1);
      String message = field(f, 2);
      try {
        // A missing delay field defaults to "0". An empty one, as in "id|t|m|", makes parseLong
        // throw NumberFormatException, which is caught and printed rather than stopping the other
        // entries.
        manager.scheduleNotification(field(f, 0), title == null ? null : title.toCharArray(),
            message == null ? null : message.toCharArray(), Long.parseLong(f.length > 3 ? f[3] : "0"), field(f, 4));
      } catch (RuntimeException e) {
        System.out.println("error scheduling \"" + given + "\": " + e);
      }
    }

    JobScheduler jobScheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    for (JobInfo job : jobScheduler.getAllPendingJobs()) {
      System.out.println("scheduled job " + job.getId() + ", delay " + job.getMinLatencyMillis() + " ms, extras " + job.getExtras());
    }

    // Boolean.getBoolean is true only when the property equals "true", ignoring case.
    if (Boolean.getBoolean("cancel")) {
      manager.cancelAllNotifications();
      System.out.println("cancelled: " + jobScheduler.getAllPendingJobs().size() + " jobs pending");
      // Returning here skips running the jobs, so nothing is displayed after a cancel.
      return;
    }

    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    for (JobInfo job : jobScheduler.getAllPendingJobs()) {
      // Android's scheduler, once the delay has passed: the job service runs with the job's extras.
      Robolectric.buildService(LocalNotificationJobService.class).create().get().onStartJob(new JobParameters(
          null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
      // Work posted to the main thread only runs when the looper is idled, so the notification is
      // read after this.
      shadowOf(Looper.getMainLooper()).idle();

      for (Notification shown : shadowOf(notificationManager).getAllNotifications()) {
        // Sending the content intent simulates a tap; the idle then lets the activity start be
        // recorded before getNextStartedActivity reads it.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = shadowOf(activity.getApplication()).getNextStartedActivity();
        System.out.println("shown on channel " + shown.getChannelId()
            + " (" + notificationManager.getNotificationChannel(shown.getChannelId()).getName() + "): title \""
            + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "\", text \""
            + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"; a tap opens "
            + tap.getComponent().getClassName() + " with " + DisplayNotificationManager.EVENT_NOTIFICATION_ID
            + "=" + tap.getStringExtra(DisplayNotificationManager.EVENT_NOTIFICATION_ID));
      }
    }
  }

  /** The field at index i, or null when it is absent or empty. */
  private static String field(String[] f, int i) {
    // For "id||m", index 1 is empty and index 4 is out of range; both return null.
    return i < f.length && !f[i].isEmpty() ? f[i] : null;
  }
}
