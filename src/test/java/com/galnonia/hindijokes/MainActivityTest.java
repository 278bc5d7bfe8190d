/*
 * Covers the home screen: its category list, every navigation-drawer entry, the rate button, and
 * the paths of the back button. Which back path is taken depends on the drawer state, a stored
 * launch count, the rating flag, whether trending apps loaded, and connectivity. Each test starts
 * MainActivity afresh after newProcess. It follows the effects through intents taken from the
 * shadow application, and through toasts, dialogs and Prefs.
 */
package com.galnonia.hindijokes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Menu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindijokes.activities.AboutActivity;
import com.galnonia.hindijokes.activities.MainActivity;
import com.galnonia.hindijokes.activities.SettingsPrefActivity;
import com.galnonia.hindijokes.activities.ShowDetailListActivity;
import com.galnonia.hindijokes.util.Prefs;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.galnonia.hindijokes.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rate button, the drawer's rate entry and the rating dialog are all expected to open this
     * store page.
     */
    private static final Uri STORE_PAGE = Uri.parse("market://details?id=com.galnonia.hindijokes");

    @Before
    public void setUp() {
        newProcess();
    }

    private MainActivity startMain() {
        return start(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /**
     * Reads the given text view from each attached child. Only rows already laid out are included,
     * so callers run waitForRows first.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsTheGroupsCategoriesByLabelAndOpensTheTappedOne() {
        MainActivity main = startMain();
        RecyclerView list = waitForRows(main.findViewById(R.id.catlist_recycler_main_view));

        // The expected order is alphabetical by label, while the drawer test below lists the same
        // categories in menu order.
        assertEquals(Arrays.asList("Friendship Status", "Life Quotes", "Love Status", "Popular Jokes",
                "Top Jokes", "Top Status"), rows(list, R.id.category_label));
        // In this sorted list, index 3 is Popular Jokes, whose id is 350.
        list.getChildAt(3).performClick();
        Intent intent = nextStarted();
        assertEquals(ShowDetailListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Popular Jokes", intent.getStringExtra("MAIN_CATEGORY_NAME"));
        assertEquals("350", intent.getStringExtra("MAIN_CATEGORY_ID"));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndBackClosesTheDrawer() {
        MainActivity main = startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Each row holds the menu id, the expected category name and the expected category id. The
        // favourites entry passes a fixed name and an empty id instead of a number.
        Object[][] categories = {{R.id.nav_popular_jokes, "Popular Jokes", "350"},
                {R.id.nav_top_status, "Top Status", "4"}, {R.id.nav_love_status, "Love Status", "38"},
                {R.id.nav_life_quotes, "Life Quotes", "33"}, {R.id.nav_top_jokes, "Top Jokes", "347"},
                {R.id.nav_drawer_fav_quotes, "FAVOURITE_QUOTES", ""}};
        for (Object[] category : categories) {
            menu.performIdentifierAction((Integer) category[0], 0);
            Intent intent = nextStarted();
            assertEquals(ShowDetailListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(category[1], intent.getStringExtra("MAIN_CATEGORY_NAME"));
            assertEquals(category[2], intent.getStringExtra("MAIN_CATEGORY_ID"));
        }

        // Home starts nothing, and the null result also shows that the loop above took every
        // queued intent.
        menu.performIdentifierAction(R.id.nav_drawer_home, 0);
        assertNull(nextStarted());
        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Only the end of the shared text is fixed, so the message before the store link can
        // change.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("id=com.galnonia.hindijokes"));
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(STORE_PAGE, nextStarted().getData());
        menu.performIdentifierAction(R.id.nav_feedback, 0);
        assertEquals(Uri.parse("mailto:developer@example.com"), nextStarted().getData());
        menu.performIdentifierAction(R.id.nav_about, 0);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.performIdentifierAction(R.id.nav_more_apps, 0);
        assertTrue(nextStarted().getDataString().startsWith("market://search"));
        menu.performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsPrefActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With activity checking on, an intent that no installed app can handle is rejected. The
        // feedback mail intent therefore fails, and the app must show its no-email toast.
        shadowOf(app()).checkActivities(true);
        menu.performIdentifierAction(R.id.nav_feedback, 0);
        assertEquals(main.getString(R.string.email_not_found), ShadowToast.getTextOfLatestToast());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation takes effect at once. Closing through back is animated, so the
        // loop below steps the drawer's scroll up to 100 times, 20 ms apart, until the drawer
        // reports closed.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // When the drawer is open, back must only close the drawer and leave the activity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateButtonOpensTheStorePageAndStoresTheFlag() {
        MainActivity main = startMain();
        main.findViewById(R.id.button_rate_id).performClick();
        assertEquals(STORE_PAGE, nextStarted().getData());
        assertTrue(Prefs.getInstance(app()).getBoolean("KEY_APP_RATING", false));
    }

    @Test
    public void backOnEveryThirdLaunchAsksForARating() {
        Prefs prefs = Prefs.getInstance(app());
        // A launch count of 3 or 6 brings up the rating dialog, and a count of 4 does not.
        prefs.putInt("KEY_APP_LAUNCH_COUNT", 3);
        MainActivity main = startMain();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the store, stores the rating flag and keeps the activity
        // running. The neutral button used below finishes the activity instead.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(STORE_PAGE, nextStarted().getData());
        assertTrue(prefs.getBoolean("KEY_APP_RATING", false));
        assertFalse(main.isFinishing());

        // The flag is reset so the rating given above does not carry into the next launch.
        prefs.putBoolean("KEY_APP_RATING", false);
        prefs.putInt("KEY_APP_LAUNCH_COUNT", 6);
        main = startMain();
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());

        prefs.putInt("KEY_APP_LAUNCH_COUNT", 4);
        startMain().onBackPressed();
        // If the latest dialog is not an AlertDialog, the rating prompt was not shown at count 4.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void backShowsTheTrendingAppsThatAreNotInstalled() {
        // This marks one trending app as installed. The list that loads must leave it out, so two
        // entries remain.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.galnonia.dailyquiz";
        shadowOf(app().getPackageManager()).installPackage(installed);
        MainActivity main = startMain();
        // The trending apps reach the static field asynchronously, so the test waits for exactly
        // two before pressing back.
        waitUntil(() -> MainActivity.trendingApps != null && MainActivity.trendingApps.size() == 2);
        String firstPackage = MainActivity.trendingApps.get(0).getPackageName();

        // With trending apps loaded and the drawer closed, back opens the trending dialog instead
        // of finishing.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView apps = waitForRows(dialog.findViewById(R.id.trending_recycler_view));
        List<String> names = rows(apps, R.id.store_app_name);
        assertEquals(2, names.size());
        assertFalse(names.contains("Daily Quiz"));
        // Tapping an app dismisses the dialog and opens a store page built from that app's package
        // name.
        apps.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse("market://details?id=" + firstPackage), nextStarted().getData());
        // Once the dialog has been used, the next back shows the exit toast instead of the dialog.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_toast_msg), ShadowToast.getTextOfLatestToast());

        main = startMain();
        main.onBackPressed();
        // Cancel closes the dialog. After that, the first back only arms the exit and the second
        // one finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        main = startMain();
        main.onBackPressed();
        // The exit button finishes the activity at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineBackExitsOnlyOnASecondPressWithinThreeSeconds() {
        // Offline, no trending apps load, so back falls through to the double-press exit with its
        // toast.
        goOffline();
        MainActivity main = startMain();
        assertNull(MainActivity.trendingApps);
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_toast_msg), ShadowToast.getTextOfLatestToast());
        // Moving the main looper three seconds ahead lets the exit window lapse. The next press
        // then only arms the exit again, and the one after it finishes.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
