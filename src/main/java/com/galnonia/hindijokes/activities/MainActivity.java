/*
 * Main screen of the app, which shows a list of categories and opens the other screens. On
 * creation it loads a banner ad when online, reads stored settings and schedules the daily
 * reminder, then wires the toolbar, drawer and category list. If the launch intent came from a
 * notification, it forwards that intent to the detail screen, and when online it starts a
 * background task that builds a shuffled list of other apps. Categories come from DataService
 * through a callback, are sorted by label and bound to a RecyclerView. The back key leads to a
 * rating prompt, a dialog of other apps, or a press-twice-to-exit toast, in that order.
 */
package com.galnonia.hindijokes.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.adapters.CategoryAdapter;
import com.galnonia.hindijokes.adapters.ItemClickListener;
import com.galnonia.hindijokes.adapters.StoreAppAdapter;
import com.galnonia.hindijokes.data.DataService;
import com.galnonia.hindijokes.async.MainThreadCallback;
import com.galnonia.hindijokes.model.Banner;
import com.galnonia.hindijokes.model.Category;
import com.galnonia.hindijokes.model.Translation;
import com.galnonia.hindijokes.scheduling.AlarmReceiver;
import com.galnonia.hindijokes.scheduling.AlarmScheduler;
import com.galnonia.hindijokes.util.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.galnonia.hindijokes.util.Utils.createProgressDialog;
import static com.galnonia.hindijokes.util.Utils.incrementClickCount;
import static com.galnonia.hindijokes.util.Utils.isNetworkConnected;
import static com.galnonia.hindijokes.util.Utils.isPackageInstalled;
import static com.galnonia.hindijokes.util.Utils.logDebug;
import static com.galnonia.hindijokes.util.Utils.logError;
import static com.galnonia.hindijokes.util.Utils.randomListColor;
import static com.galnonia.hindijokes.util.Utils.showToast;
import static com.galnonia.hindijokes.util.Utils.vibrate;

/**
 * Serves as the listener for the navigation drawer items. It also implements ItemClickListener,
 * whose onItemClick indexes the static mainCategories list.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ItemClickListener{

    /**
     * Static list that onItemClick indexes by the tapped position. This class only reads it.
     */
    public static ArrayList<Category> mainCategories = new ArrayList<>();
    /**
     * Set to the tapped index in the sorted categoryList just before ShowDetailListActivity
     * starts. It is static so other screens can read it.
     */
    public static int selectedCategoryPosition = 0;
    /**
     * Written once by the background thread at the end of loadTrendingApps and read on the main
     * thread by handleBackPress and the dialog, hence volatile. It stays null until that task
     * finishes, and also when the app was offline at startup because the task never runs.
     */
    public static volatile ArrayList<Translation> trendingApps = null;
    /**
     * Loaded from KEY_APP_LAUNCH_COUNT. handleBackPress offers the rating prompt when it is above
     * 2 and divisible by 3, so at 3, 6 and 9 but not at 4 or 5.
     */
    public static int launchCount = 0;
    RecyclerView categoryRecyclerView = null;
    CategoryAdapter categoryAdapter = null;
    ProgressDialog progressDialog;
    Toolbar toolbar = null;
    Prefs prefs = null;
    /**
     * Loaded from KEY_APP_RATING and set to true by the rate button and by the dialog's positive
     * button. Once it is true, the rating prompt no longer appears on back press.
     */
    boolean isRated;
    /**
     * Starts empty in initSettings and is replaced by the fetched list. The category click
     * listener indexes this same list, so it must be sorted before it is bound.
     */
    ArrayList<Banner> categoryList;
    public DataService dataService;
    /**
     * Time in "HH:mm" form, defaulting to "07:00", which scheduleNotification splits into an hour
     * and a minute.
     */
    String notificationTime = null;
    Boolean notificationEnabled = true;
    ImageView rateButton = null;
    AdView bannerAdView;
    /**
     * Cleared when the user cancels the other-apps dialog or picks an app in it. Later back
     * presses then fall through to the exit toast.
     */
    boolean showTrendingOnExit = true;
    // flag for Back Press
    private boolean exitPending = false;

    /**
     * Order matters here. initSettings creates prefs, dataService and progressDialog, which
     * initViews and handleNotificationIntent use, so running them first would reach null fields.
     * The app-list task starts only when online, so otherwise trendingApps stays null and the back
     * key skips that dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadBannerAd();
        initSettings();
        initViews();
        handleNotificationIntent();
        if (isNetworkConnected(this)) new LoadStoresTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Releases the ad view and closes the DataService. The field is set to null so no later code
     * reuses the closed service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAdView != null)
            bannerAdView.destroy();
        if (dataService != null) {
            dataService.close();
            dataService = null;
        }
    }

    /**
     * setIntent makes getIntent return the new intent. handleNotificationIntent runs only from
     * onCreate, so an intent arriving here is only logged and stored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logDebug("MainActivity onNewIntent++++"+intent.getStringExtra("STORY_DESCRIPTION"));
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The ad is paused before the superclass call, and onResume resumes it after, so ad work stops
     * while the screen is hidden.
     */
    @Override
    public void onPause() {
        if (bannerAdView != null)
            bannerAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logDebug("MainActivity onResume++++");
        if (bannerAdView != null)
            bannerAdView.resume();
    }

    /*
     * This method is executed when user clicks on notification. Here
     * we are checking if notification was clicked. Open direct detail
     * view if the notification was clicked
     * */
    public void handleNotificationIntent(){
        /*   Notification handling   */
        boolean isNotificationOpened = prefs.getBoolean("IS_NOTIFICATION_OPENED", false);
        // checking if intent has extra STORY_DESCRIPTION or not
        // If intent has extra STORY_DESCRIPTION open detail view
        // Else remain on main view
        if(getIntent().getExtras() != null && getIntent().hasExtra("STORY_DESCRIPTION") && !isNotificationOpened){
            // Each extra is copied to DetailActivity one by one. STORY_POS falls back to 0, and
            // any string extra missing from the intent is passed on as null.
            Intent intent = getIntent();
            int storyPosition = intent.getIntExtra("STORY_POS", 0);
            String postId = intent.getStringExtra("STORY_ID");
            String storyDescription = intent.getStringExtra("STORY_DESCRIPTION");
            String storyAuthor = intent.getStringExtra("STORY_AUTHOR");
            String storyRead = intent.getStringExtra("STORY_READ");
            String storyFavourite = intent.getStringExtra("STORY_FAVOURITE");
            Intent i = new Intent(this, DetailActivity.class);
            i.putExtra("STORY_POS", storyPosition);
            i.putExtra("STORY_DESCRIPTION", storyDescription);
            i.putExtra("STORY_AUTHOR", storyAuthor);
            i.putExtra("STORY_ID", postId);
            i.putExtra("STORY_READ", storyRead);
            i.putExtra("STORY_FAVOURITE",storyFavourite);
            startActivity(i);
            // The flag is stored only after the detail screen starts. While it is true, later
            // launches carrying notification extras stay on the main view; this class sets it but
            // never clears it.
            prefs.putBoolean("IS_NOTIFICATION_OPENED", true);
        }
    }


    public void initSettings(){
        try {
            // The progress dialog stays up until showCategories dismisses it after categories
            // arrive, or until the error path in initViews dismisses it.
            progressDialog = createProgressDialog(this);
            progressDialog.show();
            categoryList = new ArrayList<>();
            prefs = Prefs.getInstance(getApplicationContext());
            // An exception at any step in this block, such as a failed package lookup, skips the
            // remaining steps, so the reminder is not scheduled on that launch.
            logDebug("versionName:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            dataService = new DataService(this.getApplicationContext());
            launchCount = prefs.getInt("KEY_APP_LAUNCH_COUNT",0);
            isRated = prefs.getBoolean("KEY_APP_RATING", false);
            notificationTime = prefs.getString("KEY_NOTIFICATION_DATE_TIME", "07:00");
            prefs.decodeSecret(getApplicationContext());
            // Using the shared preferences to store the user's opt in choice
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            notificationEnabled = sharedPrefs.getBoolean(getResources().getString(R.string.key_notification_enable), true);
            logDebug("isNotificationEnabled : " + notificationEnabled);
            // While notifications are enabled, the reminder is scheduled again on every launch.
            if(notificationEnabled) scheduleNotification();
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            logError(e);
        }
    }

    /*
     * To bind all view to views object
     * */
    public  void initViews() {
        try {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));
            setSupportActionBar(toolbar);

            rateButton = findViewById(R.id.button_rate_id);

            // DrawerLayout
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // The toggle links the drawer to the toolbar's navigation button. syncState makes the
            // indicator match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            // Navigation View
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // Passing null turns off the menu tint, so the drawer icons keep their own colors.
            navigationView.setItemIconTintList(null);
            //Adding background color
            View header = navigationView.getHeaderView(0);
            if (header != null) {
                ImageView navHeaderBg = header.findViewById(R.id.nav_img_header_bg);
                // randomListColor returns a drawable resource ID, which is set as the header
                // background image.
                int bgImgResourceId = randomListColor();
                if (navHeaderBg != null) navHeaderBg.setImageResource(bgImgResourceId);
            }

            categoryRecyclerView = findViewById(R.id.catlist_recycler_main_view);
            categoryRecyclerView.setHasFixedSize(true);
            categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            // onResult receives the fetched categories, replaces categoryList, sorts it and only
            // then binds it. Sorting must come first because the click listener reads positions
            // from the same list the adapter shows.
            dataService.fetchCategories("333", new MainThreadCallback<ArrayList<Banner>>() {
                @Override
                protected void onResult(ArrayList<Banner> newCategory) {
                    logDebug("onResponse :"+newCategory.size());
                    categoryList = newCategory;
                    sortCategories();
                    showCategories();
                }
            });
            // The rate button is wired and shown only if the layout contains it.
            if(rateButton!=null){
                rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPlayStore(getApplicationContext().getPackageName());
                        // The stored flag and the field are both set, so the exit prompt no
                        // longer asks for a rating.
                        setPreferenceFlag("KEY_APP_RATING");
                        isRated = true;
                    }
                });
                rateButton.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            logError(e);
        }
    }

    /**
     * A back press first closes an open drawer. Only when the drawer is already closed does it
     * reach the exit logic in handleBackPress.
     */
    @Override
    public void onBackPressed() {
        try{
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                handleBackPress();
            }
        }catch(Exception e){
            logError(e);
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    This method creates a dialog box for Ratings
    It creates a Options for User which consists of 2 buttons
    */
    private AlertDialog createRateDialog() {
        Resources res = getResources();
        String title  = "Rate " + res.getString(R.string.app_name) + " !!!";
        String detail  = res.getString(R.string.rate_heading_text);
        final String pakName  = getPackageName();
        LayoutInflater alertLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent ignores the layout's root layout params. The dialog
        // supplies the parent when setView attaches the view.
        View rateDialogView = alertLayoutInflater.inflate(R.layout.rating, null);
        // The neutral button vibrates and finishes the activity. The positive button opens the
        // store and records the rating but leaves the activity running; AlertDialog dismisses
        // itself after a button click.
        return new AlertDialog.Builder(this)
                .setNeutralButton(getString(R.string.rate_neutral_text),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        vibrate(MainActivity.this);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.rate_positive_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        vibrate(MainActivity.this);
                        openPlayStore(pakName);
                        saveRatedFlag();
                        isRated = true;
                    }
                })
                .setMessage(detail)
                .setTitle(title)
                .setView(rateDialogView)
                .create();
    }

    /*
    Implemented Share App feature
    */
    private  void shareApp() {
        try{
            showToast(this, getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            // The shared text is the greeting, a blank line and the store link built from this
            // app's package name.
            String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
            String appHiStr = "Hi! Take a look at this amazing app "+getResources().getString(R.string.app_name)+". It\ufffds a great app and Its free!! You should get it too.";
            String appLinkStrLine  = appHiStr + "\n\n"+ appLink;
            String shareLinkApp    = "Best Status Quotes App in town!";
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, shareLinkApp);
            i.putExtra(Intent.EXTRA_TEXT, appLinkStrLine);
            // The chooser lets the user pick the sharing app. Any exception thrown while building
            // or starting it ends in the error toast.
            startActivity(Intent.createChooser(i, this.getResources().getString(R.string.share_via)));
        }catch(Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            logError(e);
        }
    }

    /*
    This method is used for handling Back Press events
    */
    private void handleBackPress(){
        try{
            // The checks run in a fixed order of priority. For example, with launchCount 6, not
            // rated and online, every back press shows the rating dialog. Otherwise the app-list
            // dialog appears while it is still enabled, the network is up and the list is
            // non-empty. If neither applies, the double-press exit runs.
            if ((launchCount > 2) && (launchCount % 3 == 0) && !isRated && isNetworkConnected(this)) {
                createRateDialog().show();
            } else if(showTrendingOnExit && isNetworkConnected(this) && trendingApps != null && trendingApps.size() > 0 ) {
                showTrendingAppsDialog();
            } else {
                // The first press sets the flag and shows a toast, and a second press while the
                // flag is still set finishes the activity. Example: a press at 0 s and another at
                // 2 s exits, but a second press at 4 s finds the flag reset and only shows the
                // toast again.
                if (exitPending) {
                    this.finish();
                } else {
                    exitPending = true;
                    Toast.makeText(this, getString(R.string.exit_toast_msg), Toast.LENGTH_SHORT).show();
                }
                // return exitPending to default false
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        exitPending = false;
                    }
                }, 3000);
            }
        }catch(Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            logError(e);
        }
    }


    /*
    * This method shows other related apps
    * */
    private  void showTrendingAppsDialog(){
        final Dialog dialog = new Dialog(this);
        View customView = getLayoutInflater().inflate(R.layout.dialog_trending_apps_dialog, null);
        final Button exitButton = customView.findViewById(R.id.exit_button);
        final Button cancelButton = customView.findViewById(R.id.cancel_button);
        // The dialog lists the static trendingApps through StoreAppAdapter in a vertical linear
        // layout.
        RecyclerView trendingRecyclerView =  customView.findViewById(R.id.trending_recycler_view);
        trendingRecyclerView.setHasFixedSize(true);
        trendingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        StoreAppAdapter trendingAdapter = new StoreAppAdapter(this,trendingApps);
        trendingRecyclerView.setAdapter(trendingAdapter);
        trendingAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                logDebug("Click Position+++++++: " + position);
                dialog.dismiss();
                // The list and entry are checked before the store opens for the picked package.
                // Clearing showTrendingOnExit then stops the dialog from appearing on the next
                // back press.
                if(trendingApps != null && trendingApps.size() > 0 && trendingApps.get(position)!=null){
                    Translation item = trendingApps.get(position);
                    openPlayStore(item.getPackageName());
                    showTrendingOnExit = false;
                }
            }
        });

        dialog.setContentView(customView);

        // The window's current attributes are copied so that only the width and height change. The
        // dialog becomes full-width, with its height fitted to the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width  = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        // The exit button closes the app after dismissing the dialog, while the cancel button only
        // dismisses it and turns the dialog off for later back presses.
        dialog.show();
        //Close the app
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(MainActivity.this);
                dialog.dismiss();
                finish();
            }
        });
        //cancel dialog box
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(MainActivity.this);
                showTrendingOnExit = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * This runs on the LoadStoresTask background thread. A new list is filled entry by entry and
     * shuffled, and only then replaces the static list that the main thread reads.
     */
    public void loadTrendingApps() {
        ArrayList<Translation> trendingApps = new ArrayList<>();
        try{
            // Getting JSON from assets
            AssetManager assetManager = getAssets();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try {
                // The asset is copied into the buffer one byte at a time. On an IOException the
                // buffer keeps whatever was read, possibly nothing. Parsing an empty buffer then
                // throws a JSONException, which leaves the static list empty.
                InputStream ins = assetManager.open("store_apps.json");
                int i;
                while ((i = ins.read()) != -1) {
                    buf.write(i);
                }
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Parsing the received Json data
            JSONArray jsonArr = new JSONArray(buf.toString());
            for (int i = 0, count = jsonArr.length(); i < count; i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                // Every entry needs all five keys. A missing key throws, which ends the loop and
                // the shuffle, so the list keeps only the entries added so far, in file order.
                String name = jsonObj.getString("NAME");
                String description = jsonObj.getString("DESCRIPTION");
                String packageName = jsonObj.getString("PACKAGE_NAME");
                String iconName = jsonObj.getString("ICON_NAME");
                String rating = jsonObj.getString("RATING");
                Translation item = new Translation();
                item.setName(name);
                item.setDescription(description);
                item.setPackageName(packageName);
                item.setIconName(iconName);
                item.setRating(rating);
                // Apps already installed on the device are left out, so the dialog only offers
                // apps the user does not have.
                if (!isPackageInstalled(packageName, this)) {
                    trendingApps.add(item);
                }
            }

            //shuffling the trendingapps list
            if(trendingApps != null && trendingApps.size() > 0 ){
                Collections.shuffle(trendingApps);
            }
        } catch (final JSONException e) {
            logDebug("Json parsing error: " + e.getMessage());
        }
        // The assignment comes after the catch, so it runs after a JSON error too, publishing a
        // full or partial list in a single write.
        MainActivity.trendingApps = trendingApps;
    }



    /**
     * Runs loadTrendingApps off the main thread. doInBackground always returns false, and
     * onPostExecute only logs that value.
     */
    private class LoadStoresTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            loadTrendingApps();

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            logDebug("onPostExecute:" + result);
        }

    }

    public void scheduleNotification() {
        // Example: "07:00" splits into "07" and "00", giving hour 7 and minute 0. The minute takes
        // only the first two characters after the colon, so "21:30" gives 21 and 30.
        String[] notificationTimeArr = notificationTime.split(":");
        // To schedule the notification reminder
        AlarmScheduler.scheduleReminder(MainActivity.this, AlarmReceiver.class,
                Integer.parseInt(notificationTimeArr[0]),
                Integer.parseInt(notificationTimeArr[1].substring(0, 2)));
    }

    /*
     * This method will display all categories
     * on the UI using recycler view adapter
     * */
    public void showCategories(){
        try{
            logDebug("categoryArrayList :" + categoryList.size());
            // A new adapter is made on each call, bound to the current sorted categoryList.
            categoryAdapter = new CategoryAdapter(MainActivity.this, categoryList);
            categoryRecyclerView.setAdapter(categoryAdapter);
            //Implementing the listener
            categoryAdapter
                    .setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            logDebug("Click Position+++++++: " + position);
                            incrementClickCount();
                            vibrate(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, ShowDetailListActivity.class);
                            // position indexes the sorted categoryList. The ID is sent as a
                            // string.
                            intent.putExtra("MAIN_CATEGORY_NAME", categoryList.get(position).getLabel());
                            // The category ID is sent as a string, as in openCategory and
                            // onItemClick.
                            intent.putExtra("MAIN_CATEGORY_ID", String.valueOf(categoryList.get(position).getId()));
                            selectedCategoryPosition = position;
                            startActivity(intent);
                        }
                    });

            // The progress dialog is dismissed 250 ms after binding. The error path below
            // dismisses it at once.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                        }
                    }, 250);
        }catch (Exception e){
            logError(e);
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * This method will load Banner Ad
     * on the UI
     * */
    public void loadBannerAd(){
        // The ad view is looked up and loaded only when online. Otherwise bannerAdView stays null,
        // which onPause, onResume and onDestroy check for.
        try {
            if (isNetworkConnected(this)) {
                logDebug("showBannerAd");
                bannerAdView = this.findViewById(R.id.adView_main);
                AdRequest adRequest = new AdRequest.Builder()
                        .build(); // Create the advertisement request instance

                bannerAdView.loadAd(adRequest); // Load the advertisement

                bannerAdView.setAdListener(new AdListener() {
                    public void onAdClosed() {
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    public void onAdLoaded() { // Show Real Advertisement after request successful
                        super.onAdLoaded();
                        // The ad view is made visible only once an ad has loaded.
                        bannerAdView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }catch(Exception e){
            logError(e);
        }
    }

    public void sortCategories(){
        if(categoryList != null && categoryList.size() > 0 ){

            Collections.sort(categoryList, new Comparator<Banner>() {
                @Override
                public int compare(Banner first, Banner second) {
                    // Sorts in place by String.compareTo, which compares UTF-16 code units and is
                    // case-sensitive. For example, "Zebra" sorts before "apple".
                    return  first.getLabel().compareTo(second.getLabel());
                }
            });

        }
    }


    /*
    * This method will trigger email
    * client with the provided details
    * */
    public void sendFeedback(Context context) {
        try{
            // The email body is four blank lines, a separator block, then the app version, OS
            // release, and device brand, model and manufacturer, each on its own line.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
            String emailID  = getResources().getString(R.string.email_developer);
            String subject  = "Feedback for " + getResources().getString(R.string.app_name);
            String formatMessage = "\n\n\n\n----------------------------------\n"+
                    "Please keep the following information:\n"+
                    "----------------------------------\n";
            String message = formatMessage + " App Version: "+ versionName +
                    "\n OS version: " + android.os.Build.VERSION.RELEASE +
                    "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL +
                    "\n Device Manufacturer: " + Build.MANUFACTURER;
            // A mailto URI with ACTION_SENDTO opens only email apps. If none is installed, the
            // exception shows the email_not_found toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailID));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(intent);
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.email_not_found), Toast.LENGTH_SHORT).show();
            logError(e);
        }
    }


    @Override
    public void onItemClick(View view, int position){
        try{
            vibrate(this);
            incrementClickCount();
            logDebug("position:" + position);
            // An index outside mainCategories throws, which lands in the catch, shows the error
            // toast and dismisses the progress dialog.
            if(mainCategories.get(position)!=null) {
                Intent i = new Intent(MainActivity.this, ShowDetailListActivity.class);
                i.putExtra("MAIN_CATEGORY_NAME", mainCategories.get(position).name);
                i.putExtra("MAIN_CATEGORY_ID", String.valueOf(mainCategories.get(position).getId()));
                startActivity(i);
            }else{
                showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }
        } catch(Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            logError(e);
        }
    }

    /**
     * Puts the same two extras that the category list sends, with the ID already a string.
     */
    public void openCategory(String categoryName, String categoryId ){
        Intent intent = new Intent(this, ShowDetailListActivity.class);
        intent.putExtra("MAIN_CATEGORY_NAME", categoryName);
        intent.putExtra("MAIN_CATEGORY_ID", categoryId);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        incrementClickCount();
        int id = item.getItemId();
        Intent intent;
        vibrate(this);
        // Handle navigation view item clicks here.

        if (id == R.id.nav_drawer_home) {
            // already on the home screen, only the drawer is closed
        } else if (id == R.id.nav_popular_jokes) {
            openCategory("Popular Jokes", "350");
        } else if (id == R.id.nav_top_status) {
            openCategory("Top Status", "4");
        } else if (id == R.id.nav_love_status) {
            openCategory("Love Status", "38");
        } else if (id == R.id.nav_life_quotes) {
            openCategory("Life Quotes", "33");
        }else if (id == R.id.nav_top_jokes) {
            openCategory("Top Jokes", "347");
        } else if (id == R.id.nav_drawer_fav_quotes) {
            // The favourites screen is opened with the fixed name FAVOURITE_QUOTES and an empty
            // ID, not a numbered category.
            intent = new Intent(this, ShowDetailListActivity.class);
            intent.putExtra("MAIN_CATEGORY_NAME", "FAVOURITE_QUOTES");
            intent.putExtra("MAIN_CATEGORY_ID", "");
            startActivity(intent);
        }else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            openPlayStore(getPackageName());
        } else if (id == R.id.nav_feedback) {
            sendFeedback(this);
        } else if (id == R.id.nav_about) {
            openAboutPage();
        } else if (id == R.id.nav_more_apps) {
            openDeveloperPage();
        } else if (id == R.id.nav_settings) {
            intent = new Intent(this, SettingsPrefActivity.class);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Gets the Prefs instance again before writing, then stores true under the given key. A
     * failure shows the error toast.
     */
    public void setPreferenceFlag(String tag) {
        try {
            prefs = Prefs.getInstance(getApplicationContext());
            prefs.putBoolean(tag, true);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            logError(e);
        }
    }


    /**
     * Tries the market scheme first. If no app handles it, it opens the same package's store page
     * over http.
     */
    public void openPlayStore(String pakName) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakName));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pakName)));
            logError(e);
        }
    }


    /**
     * Uses the same market-then-web order as openPlayStore, with a publisher search in place of a
     * single package.
     */
    public void openDeveloperPage(){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Sample Developer\""));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Sample Developer")));
            logError(e);
        }
    }


    /**
     * Does the same as setPreferenceFlag with KEY_APP_RATING. It is used by the rating dialog's
     * positive button.
     */
    public void saveRatedFlag()
    {
        try
        {
            prefs = Prefs.getInstance(getApplicationContext());
            prefs.putBoolean("KEY_APP_RATING",true);
        }
        catch (Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            logError(e);
        }
    }

    public void openAboutPage() {
        startActivity(new Intent(this, AboutActivity.class));
    }

}
