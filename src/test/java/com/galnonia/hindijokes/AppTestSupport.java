/*
 * Gives every Robolectric test one way to start activities, follow the intents the app hands to
 * the shadow application, run the main looper until background work lands, and reset the static
 * fields that would otherwise carry data from one test into the next. Tests call newProcess in
 * their setup, then start or startNext to open screens, and waitUntil or waitForRows to let
 * asynchronous loading finish before they assert.
 */
package com.galnonia.hindijokes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindijokes.activities.MainActivity;
import com.galnonia.hindijokes.activities.ShowDetailListActivity;
import com.galnonia.hindijokes.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host's part (starting the activities that the app asks for), waiting
 * for the database's background work, and a clean state of the app's statics.
 */
public final class AppTestSupport {

    /**
     * Only static helpers, so no instance is made.
     */
    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the statics that outlive an activity, as a new process would. */
    public static void newProcess() {
        // Background tasks of AsyncTask run at once, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics live as long as the JVM, which runs many tests. Without resetting them, a
        // test could see another test's click count, trending apps, chosen category or cached
        // story list.
        Utils.resetClickCount();
        MainActivity.trendingApps = null;
        MainActivity.selectedCategoryPosition = 0;
        ShowDetailListActivity.jokes = null;
    }

    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null active network info, the manager reports no active network.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // fully on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the app asked the host for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> type) {
        // nextStarted removes the intent from the shadow's queue, so each start can be taken only
        // once. A null intent, or one naming another class, fails the test before anything is
        // started.
        Intent intent = nextStarted();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return start(type, intent);
    }

    public static Intent nextStarted() {
        // Returns null when nothing more was started, and callers use that to assert that no start
        // happened.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Taps a toolbar's navigation button. */
    public static void tapNavigation(Toolbar toolbar) {
        // The first ImageButton child is taken as the navigation button. A toolbar with another
        // image button before it would get the wrong click.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        fail("no navigation button");
    }

    public static void waitUntil(BooleanSupplier condition) {
        // This loop runs up to 1000 rounds with 5 ms sleeps, about five seconds plus looper work.
        // Each round first runs pending main-looper tasks, so results posted from background
        // threads are delivered before the condition is checked.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits until the list has its adapter and has laid out its rows. */
    public static RecyclerView waitForRows(final RecyclerView list) {
        waitUntil(() -> list.getAdapter() != null);
        // One more idle lets the adapter's posted updates run before layout.
        ShadowLooper.idleMainLooper();
        // No real screen sizes the list, so a fixed exact size of 1080 by 4000 gives it room for
        // its rows. Child views exist only after this measure and layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }
}
