/*
 * Checks the scheduling side through the manager NotificationsGraph hands out. A scheduled
 * notification becomes a JobScheduler job for LocalNotificationJobService. Its id is derived from
 * the notification id, its minimum latency is the delay, and its extras hold the id, title,
 * message and song path. The tests also cover replacement on a repeated id, rejection of null
 * arguments with nothing scheduled, and cancelling every pending job. startGame is shared with
 * DisplayNotificationTest.
 */
package com.ralvalor.unitypackage.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.PersistableBundle;

import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game schedules and cancels notifications through NotificationsGraph. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {

  private JobScheduler jobScheduler;

  /** Starts the game's activity and, as its script does, the graph with it. */
  static Activity startGame() throws Exception {
    // The graph is a static singleton: each test starts it anew, as a fresh game process does.
    Field instance = NotificationsGraph.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // Nulling the private static "instance" field by reflection lets initialize build a new graph
    // instead of reusing the previous test's.
    instance.set(null, null);

    Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    NotificationsGraph.initialize(activity);
    return activity;
  }

  @Before
  public void setUp() throws Exception {
    // The scheduler is fetched from the same activity the graph was initialized with, so it sees
    // the jobs the manager schedules.
    jobScheduler = (JobScheduler) startGame().getSystemService(Context.JOB_SCHEDULER_SERVICE);
  }

  @Test
  public void scheduleNotification_schedulesJobWithIdDelayAndExtras() {
    NotificationsGraph.getLocalNotificationManager()
        .scheduleNotification("daily-reward", "Reward".toCharArray(), "Come back!".toCharArray(), 60000L, "song.ogg");

    List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
    assertEquals(1, jobs.size());
    JobInfo job = jobs.get(0);
    // The job id is the String hashCode of the notification id, so the same id always maps to the
    // same job.
    assertEquals("daily-reward".hashCode(), job.getId());
    assertEquals(60000L, job.getMinLatencyMillis());
    assertEquals(LocalNotificationJobService.class.getName(), job.getService().getClassName());
    PersistableBundle extras = job.getExtras();
    assertEquals("daily-reward", extras.getString("notification-id"));
    assertEquals("Reward", extras.getString("title"));
    assertEquals("Come back!", extras.getString("message"));
    assertEquals("song.ogg", extras.getString("song-path"));
  }

  @Test
  public void scheduleNotification_sameIdTwice_replacesPendingJob() {
    LocalNotificationManager manager = NotificationsGraph.getLocalNotificationManager();
    manager.scheduleNotification("event", "First".toCharArray(), "a".toCharArray(), 1000L, null);
    // Same id, hence same job id, so this call overwrites the first job instead of adding a
    // second.
    manager.scheduleNotification("event", "Second".toCharArray(), "b".toCharArray(), 2000L, null);

    List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
    assertEquals(1, jobs.size());
    assertEquals("Second", jobs.get(0).getExtras().getString("title"));
    // Both the extras and the delay come from the later call.
    assertEquals(2000L, jobs.get(0).getMinLatencyMillis());
  }

  @Test
  public void scheduleNotification_nullArgument_throwsAndSchedulesNothing() {
    LocalNotificationManager manager = NotificationsGraph.getLocalNotificationManager();
    char[] text = "text".toCharArray();

    // Each null in id, title or message is rejected with NullPointerException.
    assertThrows(NullPointerException.class, () -> manager.scheduleNotification(null, text, text, 0L, null));
    assertThrows(NullPointerException.class, () -> manager.scheduleNotification("id", null, text, 0L, null));
    assertThrows(NullPointerException.class, () -> manager.scheduleNotification("id", text, null, 0L, null));
    // The failed calls must leave no partial job behind.
    assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
  }

  @Test
  public void cancelAllNotifications_leavesNoPendingJob() {
    LocalNotificationManager manager = NotificationsGraph.getLocalNotificationManager();
    manager.scheduleNotification("one", "t".toCharArray(), "m".toCharArray(), 1000L, null);
    manager.scheduleNotification("two", "t".toCharArray(), "m".toCharArray(), 1000L, null);
    // Distinct ids give two separate jobs before cancelling.
    assertEquals(2, jobScheduler.getAllPendingJobs().size());

    manager.cancelAllNotifications();

    assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
  }
}
