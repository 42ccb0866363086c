/*
 * Checks the display side of the plug-in. A job scheduled through the local manager, run by
 * LocalNotificationJobService and drained from the main looper, ends as one posted notification.
 * DisplayNotificationManager is expected to create the "shell-notification" channel, replace an
 * earlier notification with a later one, and open UnityPlayerActivity with the notification id on
 * tap. The receiver must reject broadcasts missing a title or message, and filterEmoticons must
 * drop emoji. Each test starts from a fresh graph via LocalNotificationManagerTest.startGame.
 */
package com.ralvalor.unitypackage.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notifications delivered, shown, and opening the game when tapped. */
@RunWith(RobolectricTestRunner.class)
public class DisplayNotificationTest {

  private Application app;
  private NotificationManager notificationManager;

  @Before
  public void setUp() throws Exception {
    // Resets the graph singleton before fetching the application, so no state from an earlier test
    // leaks in.
    LocalNotificationManagerTest.startGame();
    app = RuntimeEnvironment.getApplication();
    notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Test
  public void scheduledJob_runsThroughServiceAndReceiver_showsNotification() {
    NotificationsGraph.getLocalNotificationManager()
        .scheduleNotification("event-7", "Tournament".toCharArray(), "It starts now".toCharArray(), 5000L, null);
    // Only one notification was scheduled, so index 0 is its job.
    JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);

    // Android's scheduler, once the delay has passed: the service runs with the job's extras.
    LocalNotificationJobService service = Robolectric.buildService(LocalNotificationJobService.class).create().get();
    service.onStartJob(new JobParameters(
        null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
    // Idling runs what the service posted to the main thread; without it the list below would
    // still be empty.
    shadowOf(Looper.getMainLooper()).idle();

    List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
    assertEquals(1, shown.size());
    assertEquals("Tournament", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    assertEquals("It starts now", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void displayNotification_onChannel_replacesPrevious_opensUnityOnTap() throws Exception {
    DisplayNotificationManager manager = NotificationsGraph.getDisplayNotificationManager();
    manager.displayNotification("first", "Old", "old news", null);
    manager.displayNotification("second", "New", "fresh news", null);

    NotificationChannel channel = notificationManager.getNotificationChannel("shell-notification");
    assertEquals(app.getString(R.string.shell_notif_channel_name), channel.getName().toString());
    assertEquals(app.getString(R.string.shell_notif_channel_description), channel.getDescription());

    List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
    // Two calls leaving one notification shows the second replaced the first rather than being
    // added.
    assertEquals(1, shown.size());
    Notification notification = shown.get(0);
    assertEquals("New", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("shell-notification", notification.getChannelId());
    assertEquals(R.drawable.ic_audiotrack, notification.getSmallIcon().getResId());
    // Auto-cancel means the notification is dismissed once tapped.
    assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

    notification.contentIntent.send();
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
    // The tap carries the id of the notification that replaced the first, "second".
    assertEquals("second", opened.getStringExtra(DisplayNotificationManager.EVENT_NOTIFICATION_ID));
  }

  @Test
  public void receiver_broadcastWithoutTitleOrMessage_throws() {
    LocalNotificationDisplayReceiver receiver = new LocalNotificationDisplayReceiver();
    for (String missing : new String[] {"title", "message"}) {
      // A fresh intent each pass, so only one of the two extras is missing per check.
      Intent intent = LocalNotificationDisplayReceiver.createIntent(app, "id", "title", "message", null);
      for (String key : intent.getExtras().keySet()) {
        // Extras keys are matched by suffix, so ".title" or ".message" is stripped whatever prefix
        // the receiver puts on it.
        if (key.endsWith("." + missing)) { intent.removeExtra(key); }
      }
      assertThrows(IllegalStateException.class, () -> receiver.onReceive(app, intent));
    }
    // Neither rejected broadcast may have posted anything.
    assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
  }

  @Test
  public void filterEmoticons_removesEmojiAndKeepsText() {
    // Each emoji is a surrogate pair. Removing the pairs keeps the spaces around them, hence the
    // double space and the trailing space.
    assertEquals("Gift  for you! ", DisplayNotificationManagerImpl.filterEmoticons("Gift \uD83C\uDF81 for you! \uD83D\uDE00"));
  }
}
