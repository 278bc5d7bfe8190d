/*
 * Opens the credits and about screens directly and checks their visible text and links. It also
 * checks that each screen's toolbar navigation button finishes it.
 */
package com.galnonia.hindijokes;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.galnonia.hindijokes.activities.AboutActivity;
import com.galnonia.hindijokes.activities.CreditsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galnonia.hindijokes.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CreditsAndAboutTest {

    @Test
    public void creditsShowWorkingLinksAndNavigationCloses() {
        CreditsActivity credits = start(CreditsActivity.class, new Intent(app(), CreditsActivity.class));
        TextView text = credits.findViewById(R.id.librariesCredits);
        Spanned shown = (Spanned) text.getText();
        // The credits text must arrive as parsed HTML. It needs at least one URLSpan, no raw
        // anchor tags left in the string, and a LinkMovementMethod so the links respond to taps.
        assertTrue(shown.getSpans(0, shown.length(), URLSpan.class).length > 0);
        assertFalse(shown.toString().contains("<a"));
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        tapNavigation(credits.findViewById(R.id.credits_toolbar));
        assertTrue(credits.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersionAndNavigationCloses() {
        AboutActivity about = start(AboutActivity.class, new Intent(app(), AboutActivity.class));
        // The name and version are compared exactly, so a change to the app's label or version
        // name needs these expectations changed too.
        assertEquals("Hindi Jokes", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        tapNavigation(about.findViewById(R.id.about_toolbar));
        assertTrue(about.isFinishing());
    }
}
