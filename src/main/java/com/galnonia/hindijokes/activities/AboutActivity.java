/*
 * Builds the About screen: it inflates the layout, sets up a toolbar whose navigation tap vibrates
 * and closes the screen, then fills the version line from the installed package's version name.
 */
package com.galnonia.hindijokes.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.util.Utils;

/**
 * About screen: the app's name and version; its toolbar navigation closes the screen.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.about_toolbar);
        toolbar.setTitle(getString(R.string.title_activity_about));
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));
        setSupportActionBar(toolbar);
        // The navigation listener is set on the toolbar after it becomes the support action bar,
        // so a tap on the navigation icon reaches this listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.vibrate(AboutActivity.this);
                finish();
            }
        });

        try {
            // Flags 0 asks only for basic package info. If the lookup throws, the version view
            // keeps its layout text and the error is only logged.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView versionView = findViewById(R.id.about_version);
            // The about_version string is a format, and the version name fills its placeholder.
            versionView.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Utils.logError(e);
        }
    }
}
