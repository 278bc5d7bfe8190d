/*
 * Shows the app's settings screen and keeps the daily reminder in step with it: the activity loads
 * the stored reminder time, the app version and the shared preferences into static fields, and
 * then attaches a nested preference fragment that reads those fields to fill its rows. Tapping the
 * reminder row opens a time picker whose callback saves the new time, updates the row and
 * schedules the alarm through AlarmScheduler. Turning the notification switch on or off reaches
 * onSharedPreferenceChanged, which enables or disables the reminder row and schedules or cancels
 * the alarm. The feedback row builds a mail intent carrying device details, and two other rows
 * open the credits screen and a privacy-policy dialog.
 */
package com.galnonia.hindijokes.activities;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.scheduling.AlarmReceiver;
import com.galnonia.hindijokes.scheduling.AlarmScheduler;
import com.galnonia.hindijokes.util.Prefs;
import com.galnonia.hindijokes.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingsPrefActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = SettingsPrefActivity.class.getSimpleName();
    /**
     * Reminder time as stored, in "HH:mm" form, for example "07:00"; onCreate, the picker callback
     * and the switch listener write or read it, so all of them see the latest value.
     */
    private static String notificationTime="07:00";
    private static Prefs prefs= null;
    private static String versionName="1.0";
    /**
     * Set by the fragment's onCreate; the picker callback and the switch listener skip their row
     * updates while it is still null.
     */
    private static Preference reminderPreference=null;
    private static SharedPreferences sharedPrefs= null;
    /**
     * Assigned in onCreate before the fragment is attached; the time picker and the privacy dialog
     * in the static nested fragment use it because they have no inflater of their own.
     */
    private static LayoutInflater inflater=null;

    /**
     * Pads an hour or minute to two characters: 7 gives "07" and 12 gives "12".
     */
    public static String formatTwoDigits(int hourOfDay) {
        return (hourOfDay >= 10) ? String.valueOf(hourOfDay) : ("0" + String.valueOf(hourOfDay));
    }

    /**
     * Builds "hour:minute" without padding, parses it with "HH:mm" and formats it again with an
     * AM/PM marker; for example 7 and 5 give "7:5", which becomes "07:05 AM" in an English locale.
     * If parsing throws, the stack trace is printed and an empty string is returned.
     */
    public static String formatTime(int hourOfDay, int minute, Context context){
        String timeAsString = hourOfDay + ":" + minute;
        String result = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", getLocale(context));
            Date date = inputFormat.parse(timeAsString);
            inputFormat.applyPattern("HH:mm a");
            result = inputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = config.getLocales().get(0);
        } else {
            sysLocale = config.locale;
        }
        return sysLocale;
    }

    /**
     * Opens a 24-hour picker preset to the given time. Nothing is saved or scheduled until the
     * user confirms, which runs onTimeSet.
     */
    public static void showTimePicker(int hourOfDay, int minute, final Context context) {

        inflater.inflate(R.layout.timepicker_header, null);

        TimePickerDialog timePicker = new TimePickerDialog(context, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                Log.d(TAG, "onTimeSet: hour "+ hour+":"+minute);
                // Both parts are padded so the stored value is always "HH:mm"; 7 and 5 become
                // "07:05", and the click handler's substring(0,2) can then read the minutes.
                notificationTime=formatTwoDigits(hour)+":"+formatTwoDigits(minute);

                if(reminderPreference!=null) {
                    reminderPreference.setSummary(formatTime(hour,minute , context));
                }

                // The time is saved before the alarm is scheduled, so the switch listener
                // schedules for the same time if the toggle changes later.
                prefs.putString("KEY_NOTIFICATION_DATE_TIME",notificationTime);
                Utils.showToast(context,"Daily notification set at "+ notificationTime, Toast.LENGTH_SHORT);
                AlarmScheduler.scheduleReminder(context, AlarmReceiver.class,hour,minute);
            }
        }, hourOfDay, minute, true);
        timePicker.show();
    }

    /**
     * Opens the user's mail app with the support address, a subject made from the app name and a
     * body listing app version, OS release and device brand, model and manufacturer; a local
     * versionName hides the static field of the same name.
     */
    public static void sendFeedbackEmail(Context context) {

        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String emailAddress = context.getResources().getString(R.string.email_developer);
            String appName=context.getResources().getString(R.string.app_name);
            String subject = "Feedback for "+appName;
            String body = "\n\n" +
                    "\n\n----------------------------------" +
                    "\nPlease keep the following information:" +
                    "\n----------------------------------" +
                    "\n App Version: " + versionName +
                    "\n OS version: " + android.os.Build.VERSION.RELEASE +
                    "\n Device Brand: " + android.os.Build.BRAND+
                    "\n Device Model: " + android.os.Build.MODEL +
                    "\n Device Manufacturer: " + android.os.Build.MANUFACTURER;

            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            Uri data = Uri.parse("mailto:"+emailAddress);
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO, data);
            mailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
            mailIntent.putExtra(Intent.EXTRA_TEXT, body);
            context.startActivity(mailIntent);
        } catch (Exception e) {
            // Reached when the package lookup fails or when no installed app can handle the mail
            // intent.
            Toast.makeText(context, context.getString(R.string.email_not_found), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = getLayoutInflater();

        try {
            // The commit is only scheduled here, so the fragment's onCreate runs after the lines
            // below have filled notificationTime and versionName.
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
            prefs=Prefs.getInstance(getApplicationContext());
            notificationTime=prefs.getString("KEY_NOTIFICATION_DATE_TIME", "07:00");
            versionName=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            sharedPrefs=PreferenceManager.getDefaultSharedPreferences(this);
            // The listener is attached to the default preferences, the same store the fragment's
            // notification switch writes to, so flipping it calls onSharedPreferenceChanged.
            sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        } catch (Exception e) {
            // If any step fails, the static fields keep their earlier values (for example "07:00"
            // and "1.0") and the fragment shows those.
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * This fragment has no state of its own; it reads the activity's statics and the default
     * preferences.
     */
    public static class SettingsFragment extends PreferenceFragment {
        /**
         * Fills each row from the activity's statics and attaches the click handlers;
         * reminderPreference is set here, and the activity's listeners depend on it.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_main);

                //Notification Time Picker
                reminderPreference = findPreference(getString(R.string.key_reminder_datetime));
                // The row first shows the raw stored "HH:mm" text; only after a pick does the
                // picker callback replace it with the AM/PM form from formatTime.
                reminderPreference.setSummary(notificationTime);

                Preference versionPref = findPreference(getString(R.string.key_app_version));
                versionPref.setSummary(versionName);

                // Defaults to true, so the reminder row is enabled on an install where the switch
                // has never been written.
                boolean notificationToggleState= getPreferenceManager().getSharedPreferences().getBoolean(getString(R.string.key_notification_enable),true);

                reminderPreference = findPreference(getString(R.string.key_reminder_datetime));
                reminderPreference.setEnabled(notificationToggleState);

            Preference sendFeedbackPref = findPreference(getString(R.string.key_send_feedback));
            sendFeedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sendFeedbackEmail(getActivity());
                    return true;
                }
            });

            reminderPreference = findPreference(getString(R.string.key_reminder_datetime));
            reminderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Splits the stored time: "07:30" gives hours 7 and minutes 30; only the first
                    // two characters after the colon are read as minutes.
                    String[] time = notificationTime.split(":");
                    int hours = Integer.parseInt(time[0]);
                    int minutes = Integer.parseInt(time[1].substring(0,2));

                    showTimePicker(hours,minutes,getActivity());
                    return true;
                }
            });

            Preference qualityImagesPref = findPreference(getString(R.string.key_credit_quality));
            qualityImagesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), CreditsActivity.class);
                    startActivity(intent);
                    return true;
                }
            });

            Preference policyPref = findPreference(getString(R.string.key_privacy_policy));
            policyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    // The layout is inflated through the activity's static inflater and passed to
                    // the builder before create(), so the dialog shows it as its content.
                    View dialogView= inflater.inflate(R.layout.dialog_privacy_policy, null);

                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    Window window= dialog.getWindow();
                    // The window is sized to its content and centred, and the OK button in the
                    // inflated layout is the only way that closes the dialog.
                    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                    Button okButton = dialogView.findViewById(R.id.dialog_privacy_policy_ok);

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    return true;
                }
            });

        }

    }


    @Override
    protected void onDestroy() {
        // sharedPrefs is still null if onCreate threw before registering, so there is nothing to
        // unregister.
        if (sharedPrefs != null)
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like back; the super call still runs afterwards
                // for every item.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only the notification-enable key is handled; changes to other keys are ignored.
        if (getString(R.string.key_notification_enable).equals(key)){
            boolean notificationToggleState = sharedPreferences.getBoolean(key,false);
            Log.d(TAG, "onSharedPreferenceChanged"+notificationToggleState);

            // If the fragment has not set the row yet, the alarm is neither scheduled nor
            // cancelled for this change.
            if(reminderPreference==null)
                return;

            if (notificationToggleState==true) {
                reminderPreference.setEnabled(true);
                Utils.logDebug("onSharedPreferenceChanged: "+notificationTime);
                // Parses the current notificationTime in the same way as the reminder row's click
                // handler, for example "07:00" gives 7 and 0, and schedules the alarm for it
                // again.
                String[] time = notificationTime.split(":");
                int hours = Integer.parseInt(time[0]);
                int minutes = Integer.parseInt(time[1].substring(0,2));
                AlarmScheduler.scheduleReminder(this, AlarmReceiver.class,hours,minutes);

            } else {
                reminderPreference.setEnabled(false);
                // Turning the switch off greys out the time row and removes the scheduled alarm.
                AlarmScheduler.cancelReminder(this,AlarmReceiver.class);
            }
        }
    }

}
