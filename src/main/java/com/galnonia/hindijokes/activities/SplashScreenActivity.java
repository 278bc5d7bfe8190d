/*
 * Shows a splash screen with a random background colour, updates launch bookkeeping in Prefs and
 * opens MainActivity after two seconds. Before the delay starts, it deletes the old database once
 * for existing installs, increases the launch count, initialises mobile ads and records the
 * installed version name. onDestroy cancels the pending jump to MainActivity.
 */
package com.galnonia.hindijokes.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.util.Prefs;
import com.galnonia.hindijokes.util.Utils;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Time in milliseconds that the splash stays up before MainActivity opens.
     */
    long delayMillis = 2000;
    String savedVersion;
    int launchCount = 0;
    Prefs prefs = null;
    RelativeLayout mainLayout = null;
    TextView headingView = null;
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mainLayout = findViewById(R.id.spalsh_mainlayout);
        headingView = findViewById(R.id.headingText);

        int backgroundColor = Utils.randomListColor();
        mainLayout.setBackgroundResource(backgroundColor);

        headingView.setText(getResources().getString(R.string.splash_title));
        prefs = Prefs.getInstance(getApplicationContext());

        savedVersion = prefs.getString("VERSION_NAME", "1.0");
        launchCount = prefs.getInt("KEY_APP_LAUNCH_COUNT", 0);
        boolean isNewDB = prefs.getBoolean("KEY_IS_NEW_DB", false);

        // Three cases: an earlier launch that is not yet flagged deletes the old database file and
        // sets the flag; a first launch (count 0) only sets the flag; an already-flagged install
        // does nothing. For example, a fresh install stores the flag and its count becomes 1.
        if (launchCount > 0 && !isNewDB) {
            // Existing install without the new database: drop the old one
            Context context = getApplicationContext();
            context.deleteDatabase("wsq.db");
            isNewDB = true;
            prefs.putBoolean("KEY_IS_NEW_DB", isNewDB);
        }
        else if(launchCount==0) {
            isNewDB = true;
            prefs.putBoolean("KEY_IS_NEW_DB", isNewDB);
        }

        // The count is increased after the checks, so the checks above see the number of earlier
        // launches.
        launchCount += 1;
        prefs.putInt("KEY_APP_LAUNCH_COUNT", launchCount);
        initAds();
        checkVersion();
        Utils.logDebug("Packagename :" + getPackageName() + "; appLaunchCount: " + launchCount + "; isNewDB: " + isNewDB);

        // The handler was created on the main thread with the activity, so the Runnable starts
        // MainActivity there and finishes the splash so back does not return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        }, delayMillis);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // A splash closed before the delay ends opens no main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Any exception while initialising ads is swallowed, so a failure there never stops the app
     * from starting.
     */
    public void initAds() {
        try {
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ad_app_id));
        } catch (Exception e) {
        }
    }

    public void checkVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String currentVersion = pInfo.versionName;
        String label = "current version: ";
        // The saved name defaults to "1.0". Any difference from the installed version name is
        // stored and logged as a new version; a matching name is logged as the current version.
        if (!savedVersion.equals(currentVersion)) {
            prefs.putString("VERSION_NAME", currentVersion);
            label = "New version: ";
        }
        Utils.logDebug(label + currentVersion);
    }

}
