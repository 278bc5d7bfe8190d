/*
 * Shows a credits screen with a toolbar whose navigation button closes the activity, and a text
 * view that renders an HTML string resource with tappable links. onCreate inflates the layout
 * before initViews, because every lookup by id needs the inflated views. Any exception during
 * setup becomes a short error toast rather than a crash.
 */
package com.galnonia.hindijokes.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.util.Utils;

public class CreditsActivity extends AppCompatActivity {
    Toolbar toolbar = null;
    private TextView creditsText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        initViews();
    }

    public void initViews() {
        try {
            toolbar = findViewById(R.id.credits_toolbar);
            toolbar.setTitle("Credits");
            toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));
            setSupportActionBar(toolbar);
            // The navigation tap counts as a click in the Utils counter and vibrates before the
            // screen closes.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.incrementClickCount();
                    Utils.vibrate(CreditsActivity.this);
                    finish();
                }
            });

            creditsText = findViewById(R.id.librariesCredits);
            // fromHtml turns the resource's markup into styled text; without the movement method
            // set next, links would show but not respond to taps.
            creditsText.setText(Html.fromHtml(getResources().getString(R.string.credit_text)));
            creditsText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception ex) {
            Utils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }
}
