/*
 * Schedules and cancels the daily reminder through AlarmManager. Both methods build the same
 * broadcast PendingIntent from one request code and the receiver class. cancelReminder therefore
 * matches the alarm that scheduleReminder set, provided it is given the same receiver class.
 */
package com.galnonia.hindijokes.scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * The daily reminder: one repeating alarm that delivers a broadcast to the given receiver.
 */
public class AlarmScheduler {

    private static final int REMINDER_REQUEST_CODE = 100;

    /**
     * Sets the alarm for the next hour:minute from now, repeating daily. Scheduling again replaces
     * the alarm set before.
     */
    public static void scheduleReminder(Context context, Class<? extends BroadcastReceiver> receiver, int hour, int minute) {
        Calendar reminderTime = Calendar.getInstance();
        reminderTime.set(Calendar.HOUR_OF_DAY, hour);
        reminderTime.set(Calendar.MINUTE, minute);
        reminderTime.set(Calendar.SECOND, 0);
        reminderTime.set(Calendar.MILLISECOND, 0);
        // A time that is now or already past moves to tomorrow. At 21:00, a 20:30 reminder first
        // fires tomorrow at 20:30, while a 22:00 reminder fires today.
        if (!reminderTime.after(Calendar.getInstance())) {
            reminderTime.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time and wakes the device. Since API 19 repeating alarms
        // are inexact, so the system may shift each delivery.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent(context, receiver));
    }

    public static void cancelReminder(Context context, Class<? extends BroadcastReceiver> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = reminderIntent(context, receiver);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent too means later lookups with the same request code and
        // intent no longer find the old one.
        pendingIntent.cancel();
    }

    private static PendingIntent reminderIntent(Context context, Class<? extends BroadcastReceiver> receiver) {
        return PendingIntent.getBroadcast(context, REMINDER_REQUEST_CODE, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
