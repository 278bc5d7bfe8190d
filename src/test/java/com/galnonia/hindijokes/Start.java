/*
 * Runnable harness that goes from the launcher intent through the splash to the activity it
 * starts, then prints the splash heading, the main toolbar title and each list row.
 */
package com.galnonia.hindijokes;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's launcher activity,
 * the splash delay, then the activity the splash starts. Prints what the main screen shows.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The manifest's launcher activity is resolved here, not named, so a change of launcher is
        // picked up.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launch);
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.headingText)).getText());
        // Lets the splash's two-second delayed start fire, which puts the next activity's intent
        // on the shadow application.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity main = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView list = main.findViewById(R.id.catlist_recycler_main_view);
        // Polls at most 500 times, 10 ms apart (about five seconds), idling the main looper each
        // time until the adapter is set and a row is laid out. If it times out, it continues and
        // prints no rows.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        System.out.println(main.getClass().getSimpleName() + ": "
                + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row view is cast to TextView, so a row of any other type fails here.
            System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component. A component that is not an Activity makes
        // asSubclass throw ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
