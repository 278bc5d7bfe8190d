/*
 * Lists the stories of one category, or the user's favourites, and lets each row be opened, marked
 * as favourite or read, or copied to the clipboard. onCreate runs three steps in order: the banner
 * ad, initData (progress dialog, intent extras, repository, interstitial) and setupToolbar, which
 * requests the stories. The repository callback stores them in the static jokes list and builds
 * the adapter. Taps, back presses and the toolbar arrow add to a click count kept in Utils, and
 * quick row actions or exits may show an interstitial ad. The progress dialog from initData is
 * closed by the load callback, by any catch block or by onDestroy.
 */
package com.galnonia.hindijokes.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.adapters.ItemClickListener;
import com.galnonia.hindijokes.adapters.JokeAdapter;
import com.galnonia.hindijokes.data.DataService;
import com.galnonia.hindijokes.async.MainThreadCallback;
import com.galnonia.hindijokes.model.Story;
import com.galnonia.hindijokes.util.Prefs;
import com.galnonia.hindijokes.util.Utils;

import java.util.ArrayList;

public class ShowDetailListActivity extends AppCompatActivity {

    Toolbar toolbar = null;
    AdView adView;
    RecyclerView recyclerView = null;
    JokeAdapter adapter = null;
    Prefs prefs = null;
    String categoryName = "";
    String categoryId = "";
    boolean fullScreenToastShown = false;
    /**
     * Holds the stories currently shown; the adapter gets this list and row positions index into
     * it. It is replaced by the load callback and cleared in onDestroy.
     */
    public static ArrayList<Story> jokes = null;
    private DataService repository =null;
    /**
     * Taken from MainActivity's selected category position and turned into the toolbar colour by
     * Utils.listColor.
     */
    private int colorIndex=0;
    InterstitialAd interstitialAd;
    ProgressDialog progressDialog;

    /**
     * Called after a quick row action. If an ad is ready, the click count is reset and the ad is
     * shown one second later through a Handler; otherwise a new load starts when Utils says an
     * interstitial is due.
     */
    public void showInterstitialAd() {
        try {

            if (interstitialAd!=null && interstitialAd.isLoaded()) {
                Utils.resetClickCount();
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        interstitialAd.show();
                    }
                };
                handler.postDelayed(r, 1000);
            }
            else{
                if (Utils.shouldShowInterstitial()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    loadInterstitialAd();
                }
            }

        }catch (Exception e){
            Utils.logError(e);
        }
    }

    /**
     * Copies the story text, after Utils.replaceLineBreaks, as plain text with an empty label and
     * confirms it with a toast; the click also adds to the ad click count.
     */
    public void copyJokeToClipboard(final int position){

        try {
            Utils.incrementClickCount();
            String storyDescription= Utils.replaceLineBreaks(jokes.get(position).getDescription());

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("",storyDescription);
            clipboard.setPrimaryClip(clip);

            Utils.showToast(this,getString(R.string.copy_clipbaord_toast), Toast.LENGTH_SHORT);

        }catch (Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            Utils.logError(e);
            progressDialog.dismiss();
        }
    }

    /**
     * Flips the story's favourite flag between the strings "0" and "1"; any value other than "0"
     * counts as set and becomes "0". The database is updated first, then the item in memory, and
     * then every row is redrawn.
     */
    public void toggleFavourite(final int position){

        try {

            String storyId = String.valueOf(jokes.get(position).getId());
            String isFavourite="0";

            if(jokes.get(position).getFavourite().equals("0")) {
                isFavourite="1";
            }

            // If this write throws, the in-memory flag stays unchanged and the catch block shows
            // the error toast.
            repository.updateStory(storyId, "FAVOURITE",isFavourite);
            jokes.get(position).setFavourite(isFavourite);

            Utils.showToast(this,isFavourite.equals("1")?
                    getString(R.string.add_to_fav_toast):getString(R.string.remove_to_fav_toast), Toast.LENGTH_SHORT);

            adapter.notifyDataSetChanged();

        }catch (Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            Utils.logError(e);
            progressDialog.dismiss();
        }
    }

    /**
     * Same flow as toggleFavourite, but for the read flag: "0" becomes "1", and anything else
     * becomes "0".
     */
    public void toggleRead(final int position){

        try {

            String storyId = String.valueOf(jokes.get(position).getId());
            String read="0";

            if(jokes.get(position).getReadStatus().equals("0"))
                read="1";

            repository.updateStory(storyId, "READ",read);
            jokes.get(position).setReadStatus(read);

            Utils.showToast(this,read.equals("1")?
                    getString(R.string.read_toast):getString(R.string.unread_toast), Toast.LENGTH_SHORT);

            adapter.notifyDataSetChanged();


        }catch (Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            Utils.logError(e);
            progressDialog.dismiss();
        }
    }

    /**
     * Counts the press, then either shows a ready interstitial or finishes; finish is still called
     * if showing the ad throws.
     */
    @Override
    public void onBackPressed() {
        Utils.incrementClickCount();
        try {
            exitWithAd();
        }catch (Exception e){
            finish();
            Utils.logError(e);
        }
    }

    /**
     * The order matters: setupToolbar uses categoryName and the repository, and both are set in
     * initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_detail_list);
        loadBannerAd();
        initData();
        setupToolbar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress dialog stays up until a load callback dismisses it, a catch block does, or the
     * screen is destroyed.
     */
    public void initData() {
        try {

            jokes = new ArrayList<>();

            progressDialog=Utils.createProgressDialog(this);
            progressDialog.show();

            Intent intent = getIntent();
            categoryName = intent.getStringExtra("MAIN_CATEGORY_NAME");
            categoryId = intent.getStringExtra("MAIN_CATEGORY_ID");
            // Reads a static field of MainActivity, so the colour follows whatever category was
            // last selected there.
            colorIndex = MainActivity.selectedCategoryPosition;

            prefs = Prefs.getInstance(getApplicationContext());

            // Whether the full-screen tip was already seen; it is read once here, so setting it
            // from a row tap has no effect until the screen is opened again.
            fullScreenToastShown= prefs.getBoolean("KEY_FULL_SCREEN_MODE_TOAST",false);
            repository = new DataService(this);

            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_add_id));

            // An interstitial is loaded only when Utils says one is due; exitWithAd and
            // showInterstitialAd check isLoaded before showing.
            if(Utils.shouldShowInterstitial())
                loadInterstitialAd();

        }catch (Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            Utils.logError(e);
            progressDialog.dismiss();
        }

    }

    public void setupToolbar() {

        try {

            toolbar = findViewById(R.id.detail_toolbar);
            toolbar.setTitle(categoryName);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.dismissPopupMenus();

            // colorIndex picks a colour resource from Utils' list, and that colour is resolved for
            // the toolbar background.
            int backgroundColor = Utils.listColor(colorIndex);
            toolbar.setBackgroundColor(getResources().getColor(backgroundColor));

            setSupportActionBar(toolbar);

            recyclerView = findViewById(R.id.recycler_detail_view);
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            // The special name "FAVOURITE_QUOTES" loads the favourites instead of a category and
            // replaces the title; if the intent carries no category name, this call throws and the
            // catch block shows the error toast.
            if (categoryName.equals("FAVOURITE_QUOTES")) {
                toolbar.setTitle("Favourite Quotes");
                repository.getFavouriteStories(new MainThreadCallback<ArrayList<Story>>() {
                    @Override
                    protected void onResult(ArrayList<Story> response) {
                        Utils.logDebug("onResponse FAVOURITE_QUOTES:" + response.size());
                        // The callback runs on the main thread, so replacing the list, building
                        // the adapter and dismissing the dialog happen where touching views is
                        // allowed.
                        jokes = response;
                        setupRecyclerView();
                        progressDialog.dismiss();
                    }});
            } else {
                repository.getStoriesByCategory(categoryId, new MainThreadCallback<ArrayList<Story>>() {
                    @Override
                    protected void onResult(ArrayList<Story> response) {
                        Utils.logDebug("onResponse normal:" + response.size());
                        jokes = response;
                        setupRecyclerView();
                        progressDialog.dismiss();
                    }});
            }

            // The toolbar arrow counts a click, vibrates and exits through exitWithAd, the same
            // path as the back button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.incrementClickCount();
                    Utils.vibrate(ShowDetailListActivity.this);
                    exitWithAd();
                }
            });

            // The long tip toast keeps appearing each time the screen opens until the user has
            // opened a story once.
            if(!fullScreenToastShown)
                Utils.showToast(this,getResources().getString(R.string.fullScreen_mode_toast), Toast.LENGTH_LONG);

        }catch (Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            Utils.logError(e);
            progressDialog.dismiss();
        }

    }

    /**
     * Starts loading a new interstitial only when none is loaded yet. The listener's overrides
     * only call their super methods, so a load result changes nothing here.
     */
    public void loadInterstitialAd() {

        try {

            if(interstitialAd!=null && !interstitialAd.isLoaded()){

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener(){

                    @Override
                    public void onAdClosed() {
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
            }
        }catch (Exception e){
            Utils.logError(e);
        }

    }

    /**
     * adView is null when there was no network in loadBannerAd, hence the guard here and in
     * onResume and onDestroy.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.logDebug("onResume+++++++: ");
        // Redraws rows from the current list on return, for example after DetailActivity has been
        // shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {

        if (adView != null)
            adView.destroy();
        // A dialog still showing when the activity goes away would leak its window, so it is
        // dismissed here.
        if (progressDialog != null)
            progressDialog.dismiss();

        super.onDestroy();
        // The repository is closed after super.onDestroy and set to null so it is not used after
        // closing.
        if(repository!=null) {
            repository.close();
            repository =null;
        }
        if(jokes!=null){
            jokes=null;
        }
    }

    /**
     * Builds the adapter over the current jokes list and routes each row tap by the id of the view
     * that was touched.
     */
    public void setupRecyclerView(){

        try {

            adapter = new JokeAdapter(this, jokes);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    Utils.logDebug("Click Position+++++++: "+position);
                    Utils.incrementClickCount();
                    boolean quickActionTaken=false;
                    // Taps on the favourite, copy or read icons run that quick action and then may
                    // show an interstitial; a tap anywhere else opens the story.
                    if (view.getId() == R.id.detill_row_favourite) {
                        quickActionTaken=true;
                        toggleFavourite(position);
                    }
                    else if (view.getId() == R.id.detill_row_copy_clipbaord) {
                        copyJokeToClipboard(position);
                        quickActionTaken=true;
                    }
                    else if (view.getId() == R.id.detill_row_read_status) {
                        toggleRead(position);
                        quickActionTaken=true;
                    }
                    if(!quickActionTaken) {

                        // The first time a story is opened, the tip flag is stored, so future
                        // visits skip the full-screen toast.
                        if (!fullScreenToastShown)
                            prefs.putBoolean("KEY_FULL_SCREEN_MODE_TOAST", true);

                        Utils.vibrate(ShowDetailListActivity.this);

                        // The story's fields are passed as string extras; position and category
                        // name are passed as well.
                        Intent i = new Intent(ShowDetailListActivity.this, DetailActivity.class);
                        i.putExtra("STORY_POS", position);
                        i.putExtra("STORY_CATEGORY_NAME", categoryName);
                        i.putExtra("STORY_DESCRIPTION", String.valueOf(jokes.get(position).getDescription()));
                        i.putExtra("STORY_AUTHOR", jokes.get(position).getAuthor());
                        i.putExtra("STORY_ID", String.valueOf(jokes.get(position).getId()));
                        i.putExtra("STORY_READ", String.valueOf(jokes.get(position).getReadStatus()));
                        i.putExtra("STORY_FAVOURITE", String.valueOf(jokes.get(position).getFavourite()));
                        startActivity(i);

                        return;
                    }
                    // Only quick actions reach this line, because opening a story returns early.
                    showInterstitialAd();
                }
            });

        }catch (Exception e){
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            Utils.logError(e);
            progressDialog.dismiss();
        }
    }

    /**
     * The banner is requested only when the network is connected, and the view is made visible
     * once an ad has loaded.
     */
    public void loadBannerAd() {

        try {
            if (Utils.isNetworkConnected(this)) {

                adView = findViewById(R.id.adView_detail);
                final AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
            }

        }catch (Exception e){
            Utils.logError(e);
        }
    }

    public void exitWithAd(){
        // With an ad ready, the ad is shown and the screen is not finished, so a later back press
        // is needed to leave unless another ad has loaded by then.
        if (interstitialAd!=null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            Utils.resetClickCount();
        }
        else
            finish();
    }
}
