/*
 * Checks the daily reminder. MainActivity schedules one repeating alarm at the time stored in
 * Prefs, 07:00 by default. Firing that alarm's PendingIntent posts a notification whose tap
 * reopens MainActivity, which passes the story on to DetailActivity only once.
 * assertDailyReminderAt is shared with the settings tests.
 */
package com.galnonia.hindijokes;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galnonia.hindijokes.activities.DetailActivity;
import com.galnonia.hindijokes.activities.MainActivity;
import com.galnonia.hindijokes.scheduling.AlarmReceiver;
import com.galnonia.hindijokes.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static com.galnonia.hindijokes.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Before
    public void setUp() {
        newProcess();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Asserts one daily alarm for AlarmReceiver at hour:minute, the next such time from now. */
    static void assertDailyReminderAt(int hour, int minute) {
        // Exactly one alarm must be scheduled, so scheduling again must replace the earlier alarm
        // instead of adding a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // The trigger must lie in the future and at most one day ahead, so a time already past
        // today moves to tomorrow. For example, 07:00 seen at 09:00 lands 22 hours on.
        long fromNow = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(fromNow > 0 && fromNow <= AlarmManager.INTERVAL_DAY);
        // The alarm's PendingIntent must target AlarmReceiver, compared by class name.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void mainScreenSchedulesTheReminderAtTheStoredTime() {
        start(MainActivity.class, new Intent(app(), MainActivity.class));
        assertDailyReminderAt(7, 0);

        // The time is stored as an HH:mm string, and the next launch reads it and replaces the
        // alarm.
        Prefs.getInstance(app()).putString("KEY_NOTIFICATION_DATE_TIME", "21:45");
        start(MainActivity.class, new Intent(app(), MainActivity.class));
        assertDailyReminderAt(21, 45);
    }

    @Test
    public void theAlarmPostsAStoryWhoseTapOpensItOnce() throws Exception {
        start(MainActivity.class, new Intent(app(), MainActivity.class));
        // The flag is set to true first, so the assertion below proves that posting the
        // notification resets it to false.
        Prefs.getInstance(app()).putBoolean("IS_NOTIFICATION_OPENED", true);
        // Sending the PendingIntent delivers the broadcast as the alarm would. The notification is
        // posted asynchronously, so the test waits until there is one.
        alarms().getNextScheduledAlarm().operation.send();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(manager).size() == 1);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        String story = tap.getStringExtra("STORY_DESCRIPTION");
        // The notification text has the escaped newlines turned into real ones, while the tap
        // intent keeps the raw stored form.
        assertEquals(story.replace("\\n", "\n"),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(Prefs.getInstance(app()).getBoolean("IS_NOTIFICATION_OPENED", true));

        // Drains any intent already queued, so the next read sees only what this launch starts.
        nextStarted();
        start(MainActivity.class, tap);
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(story, detail.getStringExtra("STORY_DESCRIPTION"));
        assertEquals(tap.getStringExtra("STORY_ID"), detail.getStringExtra("STORY_ID"));
        // A second launch with the same tap intent starts nothing, so a notification opens its
        // story only once.
        start(MainActivity.class, tap);
        assertNull(nextStarted());
    }
}
