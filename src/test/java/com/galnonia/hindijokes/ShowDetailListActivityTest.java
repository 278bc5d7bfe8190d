/*
 * Tests the story list of one category and the favourites list. It checks the favourite and read
 * icons, copying, opening a story, and reopening the list with the flags kept. DetailActivityTest
 * also uses openList and rows to reach a list with laid-out rows.
 */
package com.galnonia.hindijokes;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindijokes.activities.DetailActivity;
import com.galnonia.hindijokes.activities.ShowDetailListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galnonia.hindijokes.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowDetailListActivityTest {

    @Before
    public void setUp() {
        newProcess();
    }

    /**
     * Builds the intent with the same extras MainActivity sends: a category name and its id.
     */
    static ShowDetailListActivity openList(String name, String id) {
        Intent intent = new Intent(app(), ShowDetailListActivity.class);
        intent.putExtra("MAIN_CATEGORY_NAME", name);
        intent.putExtra("MAIN_CATEGORY_ID", id);
        return start(ShowDetailListActivity.class, intent);
    }

    static RecyclerView rows(ShowDetailListActivity list) {
        return waitForRows(list.findViewById(R.id.recycler_detail_view));
    }

    /**
     * Tells which drawable an image view shows by the resource it was created from.
     */
    private static int drawable(View row, int viewId) {
        return shadowOf(((ImageView) row.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void flagsCopyAndTapWorkOnACategorysStories() {
        ShowDetailListActivity list = openList("Popular Jokes", "350");
        // A full-screen hint toast appears on the first opening. Later openings in this test show
        // none, which is checked further down.
        assertEquals(list.getString(R.string.fullScreen_mode_toast), ShadowToast.getTextOfLatestToast());
        RecyclerView rows = rows(list);
        // Category 350 has three stories in this data.
        assertEquals(3, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals(R.drawable.favorite0, drawable(row, R.id.detill_row_favourite));
        assertEquals(R.drawable.ic_unread, drawable(row, R.id.detill_row_read_status));

        row.findViewById(R.id.detill_row_favourite).performClick();
        // Each tap rebinds the row, so rows is called again to lay the list out before the next
        // tap and before the new icons are read.
        rows(list).getChildAt(0).findViewById(R.id.detill_row_read_status).performClick();
        rows(list);
        assertEquals(R.drawable.favorite1, drawable(rows.getChildAt(0), R.id.detill_row_favourite));
        assertEquals(R.drawable.ic_read, drawable(rows.getChildAt(0), R.id.detill_row_read_status));

        rows.getChildAt(0).findViewById(R.id.detill_row_copy_clipbaord).performClick();
        String copied = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must begin with the first story's opening line, with its stored
        // backslash-n already turned into a newline.
        assertTrue(copied.startsWith("टीचर: पप्पू, होमवर्क क्यों नहीं किया?\nपप्पू:"));
        assertEquals(copied, ((TextView) rows.getChildAt(0).findViewById(R.id.detill_row_text)).getText().toString());

        rows.getChildAt(1).performClick();
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped position and that story's raw description.
        assertEquals(1, detail.getIntExtra("STORY_POS", -1));
        assertEquals(ShowDetailListActivity.jokes.get(1).getDescription(), detail.getStringExtra("STORY_DESCRIPTION"));

        // The toast state is reset so the null check below refers only to toasts from the reopened
        // list.
        ShadowToast.reset();
        ShowDetailListActivity reopened = openList("Popular Jokes", "350");
        row = rows(reopened).getChildAt(0);
        assertEquals(R.drawable.favorite1, drawable(row, R.id.detill_row_favourite));
        assertEquals(R.drawable.ic_read, drawable(row, R.id.detill_row_read_status));
        assertNull(ShadowToast.getLatestToast());

        tapNavigation(reopened.findViewById(R.id.detail_toolbar));
        assertTrue(reopened.isFinishing());
        ShowDetailListActivity again = openList("Top Status", "4");
        // Back on a list finishes it, just as the navigation button does.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void favouritesListExactlyTheFavouriteStories() {
        // FAVOURITE_QUOTES with an empty id selects the favourites list. With no favourites, it
        // has zero rows and must not show the error toast.
        ShowDetailListActivity favourites = openList("FAVOURITE_QUOTES", "");
        assertEquals(0, rows(favourites).getAdapter().getItemCount());
        assertNotEquals(favourites.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());

        ShowDetailListActivity list = openList("Top Jokes", "347");
        rows(list).getChildAt(2).findViewById(R.id.detill_row_favourite).performClick();
        // This is read right after the tap, because jokes holds the list that was opened last.
        String favourite = ShowDetailListActivity.jokes.get(2).getDescription();
        favourites = openList("FAVOURITE_QUOTES", "");
        RecyclerView rows = rows(favourites);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Opening favourites replaces the static jokes list, so index 0 is now the single
        // favourite.
        assertEquals(favourite, ShowDetailListActivity.jokes.get(0).getDescription());
        // The toolbar shows a readable title instead of the internal name passed in the extra.
        assertEquals("Favourite Quotes", ((Toolbar) favourites.findViewById(R.id.detail_toolbar)).getTitle());
    }
}
