/*
 * Gives subclasses an action bar with the up arrow shown. On a theme with no action bar the null
 * check skips this, and the screen opens without the arrow.
 */
package com.galnonia.hindijokes.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen with the theme's action bar showing the up arrow; subclasses handle android.R.id.home.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
