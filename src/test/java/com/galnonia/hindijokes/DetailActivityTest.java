/*
 * Drives the story detail screen, both from a category list and on its own, checking shown text,
 * text size, swipes between stories and the action buttons. The first test opens a list through
 * ShowDetailListActivityTest's helpers and taps a row. It then starts the detail activity from the
 * intent the list produced and compares against the shared ShowDetailListActivity.jokes list.
 * Reopening the list at the end checks that the read and favourite flags come back after the list
 * loads again.
 */
package com.galnonia.hindijokes;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnonia.hindijokes.activities.DetailActivity;
import com.galnonia.hindijokes.activities.ShowDetailListActivity;
import com.galnonia.hindijokes.model.Story;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.galnonia.hindijokes.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() {
        newProcess();
    }

    /**
     * Sends a three-event horizontal gesture at a fixed y of 400 over 40 ms. When fromX is greater
     * than toX it is a leftward swipe; for example, 600 to 100 covers 500 pixels in 40 ms.
     */
    private static void fling(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    private static int background(View view) {
        // Backgrounds are compared by the resource id that Robolectric records for the drawable it
        // inflated.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheStoryAndSwipesThroughTheListMarkingEachRead() {
        ShowDetailListActivity list = ShowDetailListActivityTest.openList("Popular Jokes", "350");
        ShowDetailListActivityTest.rows(list).getChildAt(2).performClick();
        DetailActivity detail = startNext(DetailActivity.class);
        ArrayList<Story> stories = ShowDetailListActivity.jokes;
        TextView story = detail.findViewById(R.id.storyContent);
        View layout = detail.findViewById(R.id.quoteDetailRelativelayoutid);

        // Stored descriptions keep the two characters backslash and n, and the screen shows them
        // as real newlines.
        assertEquals(stories.get(2).getDescription().replace("\\n", "\n"), story.getText().toString());
        assertEquals(detail.textSizeFor(story.getText().toString()), story.getTextSize(), 0.01);
        assertNotEquals(Typeface.DEFAULT, story.getTypeface());
        assertEquals(R.drawable.background_gradient1, background(layout));
        assertEquals("1", stories.get(2).getReadStatus());
        View window = detail.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        // After layout at 720 by 1280, the story view must take more than half the height.
        assertTrue(story.getHeight() > 640);

        // From position 2, a leftward swipe lands on position 0, so moving forward wraps around
        // the three-story list. Two rightward swipes then go from 0 to 2 and from 2 to 1.
        fling(story, 600, 100);
        assertEquals(stories.get(0).getDescription().replace("\\n", "\n"), story.getText().toString());
        assertEquals("1", stories.get(0).getReadStatus());
        fling(story, 100, 600);
        fling(story, 100, 600);
        assertEquals(stories.get(1).getDescription().replace("\\n", "\n"), story.getText().toString());
        assertEquals("1", stories.get(1).getReadStatus());

        detail.findViewById(R.id.button_favouriteid).performClick();
        assertEquals("1", stories.get(1).getFavourite());
        assertEquals(detail.getString(R.string.add_to_fav_toast), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.button_copy_id).performClick();
        assertEquals(story.getText().toString(), ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.button_shareid).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(story.getText().toString(),
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        detail.findViewById(R.id.button_palette).performClick();
        // The palette's chosen gradient number is not fixed, so only the resource name is
        // compared, with its trailing digits stripped.
        assertEquals("background_gradient", detail.getResources().getResourceEntryName(background(layout))
                .replaceAll("[0-9]+$", ""));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());

        ShowDetailListActivity reopened = ShowDetailListActivityTest.openList("Popular Jokes", "350");
        ShowDetailListActivityTest.rows(reopened);
        // Each of the three stories was shown once, so all must be marked read after the list
        // loads again.
        for (Story each : ShowDetailListActivity.jokes) {
            assertEquals("1", each.getReadStatus());
        }
        assertEquals("1", ShowDetailListActivity.jokes.get(1).getFavourite());
    }

    @Test
    public void textIsLargerTheShorterTheStory() {
        DetailActivity detail = start(DetailActivity.class, new Intent(app(), DetailActivity.class)
                .putExtra("STORY_DESCRIPTION", "x").putExtra("STORY_READ", "1").putExtra("STORY_FAVOURITE", "0"));
        // These points pin down the size steps: null gives 32, 41 characters give 35, 101 give 32,
        // 250 give 25 and 421 give 16. Lengths between them are not pinned down.
        assertEquals(32, detail.textSizeFor(null), 0);
        assertEquals(35, detail.textSizeFor("x".repeat(41)), 0);
        assertEquals(32, detail.textSizeFor("x".repeat(101)), 0);
        assertEquals(25, detail.textSizeFor("x".repeat(250)), 0);
        assertEquals(16, detail.textSizeFor("x".repeat(421)), 0);
    }
}
