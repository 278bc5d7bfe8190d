/*
 * Robolectric tests that start the splash screen through the package's launcher intent, then check
 * the launch counter, the database flag and file, the background colour, and the timed hand-off to
 * MainActivity. Prefs read the values the splash wrote, and later launches in the same test see
 * earlier writes.
 */
package com.galnonia.hindijokes;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.galnonia.hindijokes.activities.MainActivity;
import com.galnonia.hindijokes.activities.SplashScreenActivity;
import com.galnonia.hindijokes.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.galnonia.hindijokes.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private Prefs prefs;

    @Before
    public void setUp() {
        newProcess();
        prefs = Prefs.getInstance(app());
    }

    private static SplashScreenActivity launch() {
        return start(SplashScreenActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** An existing database, as an older install left it. */
    private static void leaveDatabase() {
        // Creates and closes an empty wsq.db, so the splash finds a database file already on disk.
        app().openOrCreateDatabase("wsq.db", 0, null).close();
    }

    private static boolean databaseExists() {
        return app().getDatabasePath("wsq.db").exists();
    }

    @Test
    public void firstLaunchIsCountedAndOpensMainAfterTwoSeconds() {
        leaveDatabase();
        SplashScreenActivity splash = launch();
        List<Integer> colors = new ArrayList<>();
        // Collects the eight list_color1 to list_color8 resources. The layout background must be
        // one of them, whichever the splash picked.
        for (int i = 1; i <= 8; i++) {
            colors.add(splash.getColor(splash.getResources().getIdentifier("list_color" + i, "color", splash.getPackageName())));
        }
        assertTrue(colors.contains(((ColorDrawable) splash.findViewById(R.id.spalsh_mainlayout).getBackground()).getColor()));
        // On a first launch the count goes from 0 to 1 and the new-database flag is set, but the
        // existing file is kept.
        assertEquals(1, prefs.getInt("KEY_APP_LAUNCH_COUNT", 0));
        assertTrue(prefs.getBoolean("KEY_IS_NEW_DB", false));
        assertTrue(databaseExists());

        // At 1900 ms nothing has started yet. The next 100 ms reaches 2000 ms, which starts
        // MainActivity and finishes the splash, so the delay is exactly two seconds.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anOldInstallLosesItsDatabaseOnceAndGetsTheSeedBack() {
        // A stored count of 5 makes this an older install. That launch deletes wsq.db, raises the
        // count to 6 and lists 6 seeded category rows.
        prefs.putInt("KEY_APP_LAUNCH_COUNT", 5);
        leaveDatabase();
        launch();
        assertFalse(databaseExists());
        assertEquals(6, prefs.getInt("KEY_APP_LAUNCH_COUNT", 0));
        assertTrue(prefs.getBoolean("KEY_IS_NEW_DB", false));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = startNext(MainActivity.class);
        assertEquals(6, waitForRows(main.findViewById(R.id.catlist_recycler_main_view)).getChildCount());

        // A second launch (count 7) leaves the rebuilt database in place, so the deletion happens
        // only once.
        launch();
        assertTrue(databaseExists());
        assertEquals(7, prefs.getInt("KEY_APP_LAUNCH_COUNT", 0));
    }
}
