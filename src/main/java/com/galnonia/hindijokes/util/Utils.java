/*
 * Groups stateless helpers with one piece of shared state, the static click counter. Callers count
 * taps with incrementClickCount, ask shouldShowInterstitial, and clear the counter with
 * resetClickCount. The counter is a plain static int, so it lasts for the process, is shared by
 * every screen and has no guard against use from several threads.
 */
package com.galnonia.hindijokes.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.galnonia.hindijokes.R;

import java.util.Random;

/**
 * Static helpers shared by every screen: the click counter behind interstitials, taps' vibration,
 * toasts, the background colour list, logging, the loading dialog and device checks.
 */
public class Utils {

    private static final String TAG = "HindiJokes";
    /**
     * Clicks counted since the last reset before an interstitial is due.
     */
    private static final int CLICKS_PER_INTERSTITIAL = 5;
    private static final int[] LIST_COLORS = {
            R.color.list_color1, R.color.list_color2, R.color.list_color3, R.color.list_color4,
            R.color.list_color5, R.color.list_color6, R.color.list_color7, R.color.list_color8};
    private static final Random random = new Random();
    private static int clickCount = 0;

    public static void incrementClickCount() {
        clickCount++;
    }

    public static void resetClickCount() {
        clickCount = 0;
    }

    public static boolean shouldShowInterstitial() {
        // The check turns true at the fifth click and stays true until reset: 4 clicks give false,
        // 5 or more give true.
        return clickCount >= CLICKS_PER_INTERSTITIAL;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A 30 ms pulse, skipped when the system returns no vibrator service.
            vibrator.vibrate(30);
        }
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * A colour resource id picked at random from the list.
     */
    public static int randomListColor() {
        return LIST_COLORS[random.nextInt(LIST_COLORS.length)];
    }

    /**
     * The colour resource id at index, counting round the list again past its end.
     */
    public static int listColor(int index) {
        // The remainder wraps past the end of the list, so index 10 with 8 colours gives
        // list_color3 (10 % 8 = 2). A negative index gives a negative remainder and throws
        // ArrayIndexOutOfBoundsException.
        return LIST_COLORS[index % LIST_COLORS.length];
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logError(Exception e) {
        // valueOf turns a null message into the text null, so Log.e always gets a string.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progress_msg));
        // The dialog cannot be cancelled, so the caller must dismiss it when loading ends.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags 0 is enough, because only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stored text holds the two characters backslash and n where a line breaks.
     */
    public static String replaceLineBreaks(String text) {
        // Real newlines already in the text are left as they are. Only the escaped pairs change.
        return text.replace("\\n", "\n");
    }
}
