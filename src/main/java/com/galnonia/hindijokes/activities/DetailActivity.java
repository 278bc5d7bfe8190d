/*
 * Displays one joke full-screen and lets the user swipe through the others, mark it favourite,
 * copy, share or recolour it, while showing banner and interstitial ads. onCreate runs
 * loadStoryData, which reads the joke from the launching intent, then setupViews, which binds
 * views and listeners, then loadBannerAd. When ShowDetailListActivity.jokes is non-null, swiping
 * walks that shared list by currentPosition, and read and favourite changes are written both to
 * the DataService database and to the list's entries. User actions bump the Utils click count, and
 * showInterstitial either shows an already loaded ad and resets the count, or starts a load when
 * Utils.shouldShowInterstitial allows it.
 */
package com.galnonia.hindijokes.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.data.DataService;
import com.galnonia.hindijokes.model.Story;
import com.galnonia.hindijokes.util.Prefs;
import com.galnonia.hindijokes.util.Utils;

import java.util.Random;

import lib.gesture.swipe.listener.OnSwipeTouchListener;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Taken from the STORY_POS extra; currentPosition starts here and then moves as the user
     * swipes.
     */
    int startPosition;
    int currentPosition;
    InterstitialAd interstitialAd;
    RelativeLayout quoteLayout;
    AdView bannerAd;
    AppCompatImageButton favouriteButton;
    AppCompatImageButton copyButton;
    AppCompatImageButton shareButton;
    AppCompatImageButton paletteButton;

    /**
     * These hold the joke on screen; the flags use "1" for set, and the favourite toggle treats
     * "0" as unset.
     */
    String storyId;
    String storyText;
    String readFlag;
    String favouriteFlag;
    TextView storyView = null;
    /**
     * Shown in loadStoryData and dismissed either at the end of setupViews or in the catch blocks
     * that handle a failure.
     */
    ProgressDialog progressDialog = null;
    private DataService storyDatabase = null;
    /**
     * Suffix of the background_gradient drawable name; it starts at 1, so setupViews shows the
     * first gradient until the palette button picks another.
     */
    int backgroundNumber = 1;
    Prefs preferences = null;
    /**
     * Read once from the KEY_SWIPE_QUOTE_TOAST preference in loadStoryData; when false, setupViews
     * may show the swipe hint toast.
     */
    boolean swipeHintShown = false;

    /**
     * Picks a gradient from 1 to 16 and looks up its drawable id by name: nextInt(16) returns 0 to
     * 15, so 0 gives background_gradient1 and 15 gives background_gradient16.
     */
    private void setRandomBackground() {
        try {
            int max = 16;
            Random random = new Random();
            backgroundNumber = random.nextInt(max) + 1;
            Utils.logDebug("randomBackgroundNumber:" + backgroundNumber);
            int drawable = getResources().getIdentifier("background_gradient" + backgroundNumber, "drawable", getPackageName());
            quoteLayout.setBackgroundResource(drawable);
        } catch (Exception ex) {
            Utils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            Utils.logError(ex);
        }
    }

    /**
     * Uses the list entry at currentPosition when the shared list exists, otherwise the text from
     * the intent, then passes it through Utils.replaceLineBreaks before sending it as plain text.
     */
    private void shareStory() {
        try {

            Utils.showToast(this, getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);

            String desc;
            if (ShowDetailListActivity.jokes != null) {
                desc = ShowDetailListActivity.jokes.get(currentPosition).getDescription();
            } else {
                desc = storyText;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.replaceLineBreaks(desc));
            // createChooser makes the app picker appear every time rather than reusing a
            // remembered default handler.
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
            Utils.incrementClickCount();

        } catch (Exception ex) {
            Utils.logError(ex);
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called after most user actions and once at the end of setupViews, so an ad appears only once
     * a previous request has finished loading.
     */
    public void showInterstitial() {
        try {
            // When isLoaded() returns true, the click count is reset and show() runs 1000 ms later
            // on this thread's looper.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                Utils.resetClickCount();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                    }
                }, 1000);

            } else {
                //load the ad if it should be shown
                if (Utils.shouldShowInterstitial()) {

                    // loadInterstitial runs right after; while this request is still pending
                    // isLoaded() stays false, so it builds another request and attaches the
                    // listener.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    loadInterstitial();
                }
            }
        } catch (Exception ex) {
            Utils.logError(ex);
        }
    }

    /**
     * Maps text length to a size for setTextSize(float), which uses scaled pixels: roughly every
     * 20 characters above 40 lowers the size by one, from 35 down to 16 above 420. Null text or up
     * to 40 characters keeps 32, which is also the size for 101 to 120. Example: 250 characters
     * fails the >260 test and passes >240, giving 25.
     */
    public float textSizeFor(String desc) {
        float textSize = 32;
        try {
            if (desc != null && desc.length() > 420) {
                textSize = 16;
            } else if (desc != null && desc.length() > 400) {
                textSize = 17;
            } else if (desc != null && desc.length() > 380) {
                textSize = 18;
            } else if (desc != null && desc.length() > 360) {
                textSize = 19;
            } else if (desc != null && desc.length() > 340) {
                textSize = 20;
            } else if (desc != null && desc.length() > 320) {
                textSize = 21;
            } else if (desc != null && desc.length() > 300) {
                textSize = 22;
            } else if (desc != null && desc.length() > 280) {
                textSize = 23;
            } else if (desc != null && desc.length() > 260) {
                textSize = 24;
            } else if (desc != null && desc.length() > 240) {
                textSize = 25;
            } else if (desc != null && desc.length() > 220) {
                textSize = 26;
            } else if (desc != null && desc.length() > 200) {
                textSize = 27;
            } else if (desc != null && desc.length() > 180) {
                textSize = 28;
            } else if (desc != null && desc.length() > 165) {
                textSize = 29;
            } else if (desc != null && desc.length() > 140) {
                textSize = 30;
            } else if (desc != null && desc.length() > 120) {
                textSize = 31;
            } else if (desc != null && desc.length() > 100) {
                textSize = 32;
            } else if (desc != null && desc.length() > 80) {
                textSize = 33;
            } else if (desc != null && desc.length() > 60) {
                textSize = 34;
            } else if (desc != null && desc.length() > 40) {
                textSize = 35;
            }else {
              return textSize; //default
            }
        } catch (Exception ex) {
            Utils.logError(ex);
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }

        return textSize;
    }

    /**
     * Moves currentPosition one step through the shared list, wrapping at both ends, then
     * refreshes the text, size, read status, favourite icon and animation. "LEFT" advances and any
     * other value steps back; with five jokes, LEFT from index 4 wraps to 0 and RIGHT from 0 wraps
     * to 4. Nothing happens when the list is null.
     */
    public void navigate(String direction) {
        try {
            if (ShowDetailListActivity.jokes != null) {
                if (direction.equals("LEFT")) {
                    //navigation to left
                    currentPosition = currentPosition + 1;
                    if (currentPosition > ShowDetailListActivity.jokes.size() - 1) {
                        currentPosition = 0;
                    }

                } else {
                    //navigation to right
                    currentPosition = currentPosition - 1;
                    if (currentPosition < 0) {
                        currentPosition = ShowDetailListActivity.jokes.size() - 1;
                    }
                }

                Story story = ShowDetailListActivity.jokes.get(currentPosition);
                if (story != null) {
                    storyText = story.description;

                    // Turns stored two-character backslash-n sequences into real line breaks
                    // before the text is shown and measured.
                    storyText = storyText.replace("\\n", System.getProperty("line.separator"));
                    readFlag = story.getReadStatus();
                    storyId = String.valueOf(story.id);
                    favouriteFlag = story.favourite;

                    storyView.setText(storyText);
                    storyView.setTextSize(textSizeFor(storyText));

                    // The read mark goes to both the database and the list entry, so the in-memory
                    // list matches what is stored.
                    if (!readFlag.equals("1")) {
                        //not read; mark read
                        storyDatabase.updateStory(storyId, "READ", "1");
                        ShowDetailListActivity.jokes.get(currentPosition).setReadStatus("1");

                    }
                    if (favouriteFlag.equals("1")) {
                        favouriteButton.setImageResource(R.drawable.favorite1);
                    } else {
                        favouriteButton.setImageResource(R.drawable.favorite0);
                    }

                    // Stores the hint flag so a later loadStoryData reads true and skips the swipe
                    // toast; the swipeHintShown field itself keeps its old value.
                    if (!swipeHintShown)
                        preferences.putBoolean("KEY_SWIPE_QUOTE_TOAST", true);



                    Animation animation;
                    if (direction.equals("LEFT")) {
                        animation = AnimationUtils.loadAnimation(this, R.anim.anim_left_right);
                    } else {
                        animation = AnimationUtils.loadAnimation(this, R.anim.anim_right_left);
                    }

                    //start animation
                    // The 300 ms duration overrides whatever the animation resource sets.
                    animation.setDuration(300);
                    storyView.startAnimation(animation);


                    showInterstitial();
                    Utils.incrementClickCount();

                }

            }
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            Utils.logError(ex);
            progressDialog.dismiss();
        }
    }

    /**
     * Back counts as a click, then closeOrShowAd chooses between an ad and leaving; if it throws,
     * the activity still finishes so the user can leave.
     */
    @Override
    public void onBackPressed() {
        Utils.incrementClickCount();

        try {
            closeOrShowAd();
        } catch (Exception ex) {
            finish();
            Utils.logError(ex);
        }

    }

    /**
     * Handles taps from the four buttons registered in setupViews; every tap is counted first, and
     * share is counted again inside shareStory.
     */
    @Override
    public void onClick(View v) {
        Utils.incrementClickCount();
        switch (v.getId()) {


            case R.id.button_favouriteid:

                Utils.vibrate(DetailActivity.this);
                // Toggles the flag: "0" becomes "1" and any other value becomes "0"; the database
                // is written before the field and icon change.
                String newFlag = "0";
                if (favouriteFlag.equals("0")) {
                    newFlag = "1";
                }
                storyDatabase.updateStory(storyId, "FAVOURITE", newFlag);
                favouriteFlag = newFlag;
                updateFavouriteIcon();
                showInterstitial();
                break;
            case R.id.button_copy_id:
                // Like shareStory, this takes the text from the list entry when the list exists,
                // otherwise the text from the intent.
                if (ShowDetailListActivity.jokes != null) {
                    storyText = ShowDetailListActivity.jokes.get(currentPosition).getDescription();
                }
                String clipText = Utils.replaceLineBreaks(storyText);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", clipText);
                clipboard.setPrimaryClip(clip);
                Utils.showToast(this, getString(R.string.copy_clipbaord_toast), Toast.LENGTH_SHORT);
                showInterstitial();

                break;
            case R.id.button_shareid:
                shareStory();
                break;
            case R.id.button_palette:
                setRandomBackground();
                showInterstitial();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        // On Lollipop and later, content is laid out as if the status bar were hidden, and the
        // stable flag keeps those insets from shifting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_detail);
        // Order matters: setupViews reads storyText, readFlag, favouriteFlag, storyDatabase and
        // swipeHintShown, all set by loadStoryData.
        loadStoryData();
        setupViews();
        loadBannerAd();

    }

    /**
     * The banner is destroyed before super and the database is closed after it; the null checks
     * cover a skipped banner or a failed load.
     */
    @Override
    public void onDestroy() {

        if (bannerAd != null)
            bannerAd.destroy();

        super.onDestroy();

        if (storyDatabase != null) {
            storyDatabase.close();
            storyDatabase = null;
        }
    }

    /**
     * bannerAd stays null when loadBannerAd found no network, hence the checks here and in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerAd != null)
            bannerAd.pause();
    }

    @Override
    public void onResume() {

        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * Reads the joke passed by the launching screen; STORY_POS defaults to 0 and the other extras
     * are strings. It also opens the DataService and reads the swipe-hint preference. The progress
     * dialog it shows stays up until setupViews finishes or fails.
     */
    public void loadStoryData() {
        try {
            progressDialog = Utils.createProgressDialog(this);
            progressDialog.show();

            Intent intent = getIntent();
            startPosition = intent.getIntExtra("STORY_POS", 0);
            storyId = intent.getStringExtra("STORY_ID");
            storyText = intent.getStringExtra("STORY_DESCRIPTION");

            storyText = storyText.replace("\\n", System.getProperty("line.separator"));

            readFlag = intent.getStringExtra("STORY_READ");
            favouriteFlag = intent.getStringExtra("STORY_FAVOURITE");
            storyDatabase = new DataService(this);
            preferences = Prefs.getInstance(getApplicationContext());
            swipeHintShown = preferences.getBoolean("KEY_SWIPE_QUOTE_TOAST", false);
           // Quote Position
            currentPosition = startPosition;

            Utils.logDebug("initData: " + storyId + "; read:" + readFlag);
            Utils.logDebug("description len: " + storyText.length());

        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            Utils.logError(ex);
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the layout, applies the starting gradient and font, shows the text, marks the joke
     * read, prepares the interstitial and attaches the same swipe handling to both the background
     * and the text view, so a swipe works whether it starts on the text or around it.
     */
    public void setupViews() {

        try {
            quoteLayout = findViewById(R.id.quoteDetailRelativelayoutid);

            int drawable = getResources().getIdentifier("background_gradient" + backgroundNumber, "drawable", getPackageName());
            quoteLayout.setBackgroundResource(drawable);

            favouriteButton = findViewById(R.id.button_favouriteid);
            copyButton = findViewById(R.id.button_copy_id);
            shareButton = findViewById(R.id.button_shareid);
            paletteButton = findViewById(R.id.button_palette);

            // setting on-click listener
            favouriteButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            paletteButton.setOnClickListener(this);

            storyView = findViewById(R.id.storyContent);

            storyView.setMovementMethod(new ScrollingMovementMethod());

            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/kavon_font.ttf");
            storyView.setTypeface(custom_font);


            storyView.setTextSize(textSizeFor(storyText));
            Utils.logDebug("description length: " + storyText.length());
            if (storyText != null) {
                storyText = storyText.replace("\\n", System.getProperty("line.separator"));
                storyView.setText(storyText);
            }

            // currentPosition still equals startPosition here, so STORY_POS chooses which list
            // entry is marked read.
            if (!readFlag.equals("1")) {
                //not read; mark read
                storyDatabase.updateStory(storyId, "READ", "1");
                if (ShowDetailListActivity.jokes != null) {
                    ShowDetailListActivity.jokes.get(currentPosition).setReadStatus("1");
                }
            }
            // When the flag is not "1", the button keeps the image it has from the layout.
            if (favouriteFlag.equals("1")) {
                favouriteButton.setImageResource(R.drawable.favorite1);
            }

            //create and load interstitial
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_add_id));

            if (Utils.shouldShowInterstitial()) {
                loadInterstitial();
            }

            // The hint appears only when the shared list holds more than one joke, since a single
            // joke has nothing to swipe to.
            if (!swipeHintShown) {
                if (ShowDetailListActivity.jokes != null) {
                    if (ShowDetailListActivity.jokes.size() > 1) {
                        Utils.showToast(this, getResources().getString(R.string.swipe_toast), Toast.LENGTH_LONG);
                    }
                }
            }

            //swipe event listener
            quoteLayout.setOnTouchListener(new OnSwipeTouchListener(DetailActivity.this) {
                @Override
                public void onSwipeLeft() {
                    //swipe to left
                    navigate("LEFT");
                }

                @Override
                public void onSwipeRight() {
                    //swipe to right
                    navigate("RIGHT");
                }
            });


            //swipe event listener for story text
            storyView.setOnTouchListener(new OnSwipeTouchListener(DetailActivity.this) {
                @Override
                public void onSwipeLeft() {
                    //swipe to left
                    navigate("LEFT");
                }

                @Override
                public void onSwipeRight() {
                    //swipe to right
                    navigate("RIGHT");
                }
            });

           // Dismissed here on success; each catch block dismisses it on failure.
           progressDialog.dismiss();

            showInterstitial();

        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            Utils.logError(ex);
            progressDialog.dismiss();
        }

    }

    /**
     * <p>Loads the interstitial ad if it is not loaded yet.
     */
    public void loadInterstitial() {
        try {

            if (interstitialAd != null) {

                // A request and listener are attached only when isLoaded() returns false.
                if (interstitialAd.isLoaded() == false) { //load ad if not loaded

                    //create request
                    AdRequest adRequest = new AdRequest.Builder().build();
                    //load add
                    interstitialAd.loadAd(adRequest);

                    // Each callback only defers to AdListener's default behaviour.
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                    });
                }
            }
        } catch (Exception ex) {
            Utils.logError(ex);
        }
    }

    /**
     * Syncs the icon and the shared list entry with favouriteFlag, then shows a toast for the
     * change.
     */
    public void updateFavouriteIcon() {
        try {
            if (favouriteFlag.equals("1")) {
                favouriteButton.setImageResource(R.drawable.favorite1);
            } else {
                favouriteButton.setImageResource(R.drawable.favorite0);
            }
            if (ShowDetailListActivity.jokes != null) {
                ShowDetailListActivity.jokes.get(currentPosition).setFavourite(favouriteFlag);
            }


            // newFlag is the opposite of favouriteFlag: a flag of "1" (just added) gives "0" and
            // the add toast, while a flag of "0" gives the remove toast.
            String newFlag = "1";
            if (!favouriteFlag.equals("0")) {
                newFlag = "0";
            }
            if (newFlag.equals("0")) {
                Utils.showToast(this, getString(R.string.add_to_fav_toast), Toast.LENGTH_SHORT);
            } else {
                Utils.showToast(this, getString(R.string.remove_to_fav_toast), Toast.LENGTH_SHORT);
            }

        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            Utils.logError(ex);
        }
    }

    /**
     * Offline, nothing is done and bannerAd stays null; the view is looked up only when the
     * network check passes.
     */
    public void loadBannerAd() {

        try {
            if (Utils.isNetworkConnected(this)) {
                Utils.logDebug("showBannerAd");
                bannerAd = findViewById(R.id.adView_detail);
                //create request
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);

                bannerAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        super.onAdFailedToLoad(error);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The banner becomes visible only from the onAdLoaded() callback.
                        bannerAd.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception ex) {
            Utils.logError(ex);
        }
    }

    /**
     * If isLoaded() returns true, show() runs and the click count is reset without finishing, so
     * the user stays on this screen; otherwise the activity closes.
     */
    public void closeOrShowAd() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();
            Utils.resetClickCount();

        }else{
            finish();
        }
    }

}
