/*
 * Exercises the settings screen through its PreferenceFragment. It covers the notification switch
 * and time picker that schedule or cancel the reminder alarm, the feedback, credits and privacy
 * entries, and the up arrow. It also covers recreation after the process died. Preferences are
 * found by key strings from resources, and the reminder checks reuse
 * ReminderTest.assertDailyReminderAt.
 */
package com.galnonia.hindijokes;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import androidx.appcompat.app.ActionBar;

import com.galnonia.hindijokes.activities.CreditsActivity;
import com.galnonia.hindijokes.activities.SettingsPrefActivity;
import com.galnonia.hindijokes.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.galnonia.hindijokes.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrefActivityTest {

    @Before
    public void setUp() {
        newProcess();
    }

    /**
     * Calls the preference's click listener directly instead of going through the list view. It
     * then idles the main looper so that any dialog or intent the click posts is in place.
     */
    private static void click(Preference preference) {
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchAndTimePickerDriveTheReminder() {
        SettingsPrefActivity settings = start(SettingsPrefActivity.class, new Intent(app(), SettingsPrefActivity.class));
        // The fragment replaces the activity's content, so it is found under android.R.id.content.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference enabled = (SwitchPreference) fragment.findPreference(settings.getString(R.string.key_notification_enable));
        Preference reminder = fragment.findPreference(settings.getString(R.string.key_reminder_datetime));
        assertTrue(enabled.isChecked());
        // By default, reminders are on, the time is 07:00 and the version summary is 1.0.
        assertEquals("07:00", reminder.getSummary());
        assertEquals("1.0", fragment.findPreference(settings.getString(R.string.key_app_version)).getSummary());

        // Turning the switch off disables the time entry and cancels the alarm. Turning it back on
        // restores both at the stored time.
        enabled.setChecked(false);
        assertFalse(reminder.isEnabled());
        assertTrue(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        enabled.setChecked(true);
        assertTrue(reminder.isEnabled());
        ReminderTest.assertDailyReminderAt(7, 0);

        click(reminder);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 21:30 before the positive button confirms it. The value is then
        // stored as a zero-padded HH:mm string.
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("21:30", Prefs.getInstance(app()).getString("KEY_NOTIFICATION_DATE_TIME", null));
        // Only the start of the summary is fixed, so any text after the time can vary.
        assertTrue(reminder.getSummary().toString().startsWith("21:30"));
        ReminderTest.assertDailyReminderAt(21, 30);
    }

    @Test
    public void feedbackCreditsPrivacyAndUpArrow() {
        SettingsPrefActivity settings = start(SettingsPrefActivity.class, new Intent(app(), SettingsPrefActivity.class));
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ActionBar actionBar = settings.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        // The action bar must be showing with home-as-up set, which is what gives it an up arrow.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        click(fragment.findPreference(settings.getString(R.string.key_send_feedback)));
        assertEquals(Uri.parse("mailto:developer@example.com"), nextStarted().getData());
        click(fragment.findPreference(settings.getString(R.string.key_credit_quality)));
        assertEquals(CreditsActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(fragment.findPreference(settings.getString(R.string.key_privacy_policy)));
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.dialog_privacy_policy_ok).performClick();
        assertFalse(policy.isShowing());

        // Clicking android.R.id.home as a menu item is how the up arrow reaches the activity.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void reopensAfterTheProcessWasKilled() throws Exception {
        // Saving state and destroying this activity, then clearing a static field, imitates a
        // killed process: the saved Bundle survives but the static is empty.
        ActivityController<SettingsPrefActivity> before = Robolectric.buildActivity(SettingsPrefActivity.class).setup();
        Bundle state = new Bundle();
        before.saveInstanceState(state).pause().stop().destroy();
        // The field is private and static, so it is reached by reflection and set with a null
        // target.
        java.lang.reflect.Field sharedPrefs = SettingsPrefActivity.class.getDeclaredField("sharedPrefs");
        sharedPrefs.setAccessible(true);
        sharedPrefs.set(null, null);

        SettingsPrefActivity settings = Robolectric.buildActivity(SettingsPrefActivity.class).setup(state).get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // With the static cleared, the recreated fragment must still show the time entry as
        // enabled.
        assertTrue(fragment.findPreference(settings.getString(R.string.key_reminder_datetime)).isEnabled());
    }
}
