/*
 * Robolectric tests for the screens that carry ads and for the interstitial click counter, each
 * test starting from newProcess. One test runs MainActivity, ShowDetailListActivity and
 * DetailActivity from setup to destroy, both online and after goOffline. It checks that the banner
 * view stays GONE and that no error toast appears. The other test walks the counter to its
 * threshold and checks that Back still closes the list.
 */
package com.galnonia.hindijokes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galnonia.hindijokes.activities.DetailActivity;
import com.galnonia.hindijokes.activities.MainActivity;
import com.galnonia.hindijokes.activities.ShowDetailListActivity;
import com.galnonia.hindijokes.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.galnonia.hindijokes.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        newProcess();
    }

    /** Runs each screen with a banner through its whole life; the banner never fills and stays hidden. */
    private static void runScreensWithBanners() {
        Intent list = new Intent(app(), ShowDetailListActivity.class)
                .putExtra("MAIN_CATEGORY_NAME", "Top Status").putExtra("MAIN_CATEGORY_ID", "4");
        Intent detail = new Intent(app(), DetailActivity.class).putExtra("STORY_ID", "4")
                .putExtra("STORY_DESCRIPTION", "a\\nb").putExtra("STORY_READ", "0").putExtra("STORY_FAVOURITE", "0");
        // Each row holds an activity class, its starting intent and the id of its banner view.
        Object[][] screens = {{MainActivity.class, new Intent(app(), MainActivity.class), R.id.adView_main},
                {ShowDetailListActivity.class, list, R.id.adView_detail}, {DetailActivity.class, detail, R.id.adView_detail}};
        for (Object[] screen : screens) {
            // Resetting toasts for each screen means the error check sees only toasts from the
            // screen just built.
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) screen[0], (Intent) screen[1]).setup();
            // Runs main-looper work posted during setup, such as MainThreadCallback results,
            // before the checks.
            ShadowLooper.idleMainLooper();
            assertEquals(View.GONE, controller.get().findViewById((Integer) screen[2]).getVisibility());
            assertNotEquals(app().getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
            // A full teardown lets each screen's own cleanup run before the next screen is built.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void screensRunOnlineAndOfflineWithTheBannerHidden() {
        runScreensWithBanners();
        goOffline();
        runScreensWithBanners();
    }

    @Test
    public void enoughClicksMakeAnInterstitialDueButNoneShowsSoBackCloses() {
        // Four clicks stay under the threshold of five, and the fifth makes an interstitial due.
        for (int i = 0; i < 4; i++) {
            Utils.incrementClickCount();
        }
        assertFalse(Utils.shouldShowInterstitial());
        Utils.incrementClickCount();
        assertTrue(Utils.shouldShowInterstitial());
        ShowDetailListActivity list = ShowDetailListActivityTest.openList("Top Status", "4");
        list.onBackPressed();
        assertTrue(list.isFinishing());
        // Clearing the counter at the end keeps this static state from leaking into other tests in
        // the same process.
        Utils.resetClickCount();
        assertFalse(Utils.shouldShowInterstitial());
    }
}
