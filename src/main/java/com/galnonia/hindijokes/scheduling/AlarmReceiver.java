/*
 * Handles the daily alarm broadcast by loading one random story and posting it as a notification.
 * onReceive calls goAsync so the broadcast stays alive while DataService's worker runs the query.
 * The callback, running on the main thread, posts the notification if a story came back, closes
 * the database and only then finishes the pending result.
 */
package com.galnonia.hindijokes.scheduling;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.activities.MainActivity;
import com.galnonia.hindijokes.async.MainThreadCallback;
import com.galnonia.hindijokes.data.DataService;
import com.galnonia.hindijokes.model.Story;
import com.galnonia.hindijokes.util.Prefs;
import com.galnonia.hindijokes.util.Utils;

import java.util.ArrayList;

/**
 * The daily reminder's alarm: posts a notification with one story from the database. Tapping it
 * starts MainActivity with the story's extras, and MainActivity opens that story.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * With a fixed notification id, each new reminder replaces the previous one and they do not
     * stack.
     */
    private static final String CHANNEL_ID = "daily_reminder";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Without goAsync, the broadcast would count as handled once onReceive returns, before the
        // query has answered.
        final PendingResult pendingResult = goAsync();
        final DataService dataService = new DataService(context);
        dataService.getRandomStory(new MainThreadCallback<ArrayList<Story>>() {
            @Override
            protected void onResult(ArrayList<Story> stories) {
                if (!stories.isEmpty()) {
                    showNotification(context, stories.get(0));
                }
                // An empty database still closes the service and finishes the broadcast, just with
                // no notification.
                dataService.close();
                pendingResult.finish();
            }
        });
    }

    private void showNotification(Context context, Story story) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not add a second one, so it
            // can run on every alarm.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP brings an
        // existing MainActivity forward and drops the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("STORY_POS", 0);
        // The id goes out as a string, the form DataService takes story ids in.
        intent.putExtra("STORY_ID", String.valueOf(story.getId()));
        intent.putExtra("STORY_DESCRIPTION", story.getDescription());
        intent.putExtra("STORY_AUTHOR", story.getAuthor());
        intent.putExtra("STORY_READ", story.getReadStatus());
        intent.putExtra("STORY_FAVOURITE", story.getFavourite());
        // Request code 0 with UPDATE_CURRENT reuses one PendingIntent and refreshes its extras to
        // this story.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The collapsed text and BigTextStyle both get the decoded text, so the expanded
        // notification shows the whole story.
        String text = Utils.replaceLineBreaks(story.getDescription());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        // This new notification opens its story once, when tapped.
        Prefs.getInstance(context).putBoolean("IS_NOTIFICATION_OPENED", false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
