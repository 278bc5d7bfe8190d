/*
 * Serves the app's categories and stories from a local SQLite database, which is built from a JSON
 * seed asset the first time it is opened. Each public call queues a task on one shared
 * single-thread executor. Queries turn cursor rows into model objects and hand them over through
 * MainThreadCallback.deliver, while updateStory writes without reporting back. Because all
 * instances share that worker, tasks run in the order they were queued, so a close queued after a
 * query runs only once the query is done.
 */
package com.galnonia.hindijokes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnonia.hindijokes.async.MainThreadCallback;
import com.galnonia.hindijokes.model.Banner;
import com.galnonia.hindijokes.model.Story;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The categories and stories in the database wsq.db. Every query and write runs off the main
 * thread; results come back through a MainThreadCallback.
 */
public class DataService {

    private static final String DATABASE_NAME = "wsq.db";
    private static final int DATABASE_VERSION = 1;
    private static final String SEED_ASSET = "wsq_seed.json";
    /**
     * This order fixes the cursor indexes that queryStories reads: 0 id, 1 description, 2 author,
     * 3 read flag, 4 favourite flag.
     */
    private static final String[] STORY_COLUMNS = {"id", "description", "author", "READ", "FAVOURITE"};
    /**
     * One worker for every instance, so a write is done before any query asked for after it, from
     * whichever screen.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Nothing opens the database until the first task on the worker calls getReadableDatabase or
     * getWritableDatabase.
     */
    private final DatabaseHelper helper;

    public DataService(Context context) {
        // Only the application context is kept, so a helper that outlives the screen that made it
        // holds no activity.
        helper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * The categories of one group, each as a Banner with the name as its label, and its id.
     */
    public void fetchCategories(final String group, final MainThreadCallback<ArrayList<Banner>> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Banner> categories = new ArrayList<>();
                // The group is bound as an argument and matched literally, so an unknown group
                // gives an empty list.
                Cursor cursor = helper.getReadableDatabase().rawQuery(
                        "SELECT id, name FROM categories WHERE category_group = ?", new String[]{group});
                while (cursor.moveToNext()) {
                    // Column 1 is the name and column 0 the id, as in the SELECT, so a row (3,
                    // Love) becomes Banner("Love", 3).
                    categories.add(new Banner(cursor.getString(1), cursor.getInt(0)));
                }
                cursor.close();
                callback.deliver(categories);
            }
        });
    }

    public void getStoriesByCategory(String categoryId, MainThreadCallback<ArrayList<Story>> callback) {
        // Ordering by id follows insertion order, which is the seed file's order.
        queryStories("category_id = ?", new String[]{categoryId}, "id", null, callback);
    }

    public void getFavouriteStories(MainThreadCallback<ArrayList<Story>> callback) {
        queryStories("FAVOURITE = ?", new String[]{"1"}, "id", null, callback);
    }

    /**
     * A list that holds one story picked at random, or none when the database has no story.
     */
    public void getRandomStory(MainThreadCallback<ArrayList<Story>> callback) {
        // With no filter, ordering by RANDOM() with limit 1 picks one row, so each of 40 stories
        // has a 1-in-40 chance.
        queryStories(null, null, "RANDOM()", "1", callback);
    }

    /**
     * Sets a story's flag: field is "READ" or "FAVOURITE", value "0" or "1".
     */
    public void updateStory(final String storyId, final String field, final String value) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // The column name goes into the statement as given, and a name that is not a
                // column makes update throw on the worker.
                values.put(field, value);
                // An id that matches no row changes nothing, and nothing is reported.
                helper.getWritableDatabase().update("stories", values, "id = ?", new String[]{storyId});
            }
        });
    }

    /**
     * Closes the database once the work asked for before has been done.
     */
    public void close() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A task queued after close opens the database again, because getReadableDatabase
                // reopens a closed helper.
                helper.close();
            }
        });
    }

    private void queryStories(final String selection, final String[] selectionArgs, final String orderBy,
                              final String limit, final MainThreadCallback<ArrayList<Story>> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Story> stories = new ArrayList<>();
                Cursor cursor = helper.getReadableDatabase().query("stories", STORY_COLUMNS,
                        selection, selectionArgs, null, null, orderBy, limit);
                while (cursor.moveToNext()) {
                    stories.add(new Story(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4)));
                }
                cursor.close();
                callback.deliver(stories);
            }
        });
    }

    /**
     * Creates the tables and fills them from the seed asset whenever wsq.db is new, as after the
     * splash screen has deleted an old one.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context context;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, category_group TEXT, name TEXT)");
            db.execSQL("CREATE TABLE stories (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER,"
                    + " description TEXT, author TEXT, READ TEXT DEFAULT '0', FAVOURITE TEXT DEFAULT '0')");
            try {
                JSONArray categories = new JSONArray(readAsset(SEED_ASSET));
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    ContentValues categoryValues = new ContentValues();
                    categoryValues.put("id", category.getInt("id"));
                    categoryValues.put("category_group", category.getString("group"));
                    categoryValues.put("name", category.getString("name"));
                    db.insert("categories", null, categoryValues);
                    JSONArray stories = category.getJSONArray("stories");
                    for (int j = 0; j < stories.length(); j++) {
                        JSONObject story = stories.getJSONObject(j);
                        ContentValues storyValues = new ContentValues();
                        // Each story takes the id of the category object it sits in, while its own
                        // id comes from AUTOINCREMENT in file order.
                        storyValues.put("category_id", category.getInt("id"));
                        storyValues.put("description", story.getString("description"));
                        // READ and FAVOURITE are left out, so both start at their default '0'.
                        storyValues.put("author", story.getString("author"));
                        db.insert("stories", null, storyValues);
                    }
                }
            } catch (IOException | JSONException e) {
                // This unchecked exception ends onCreate, so SQLiteOpenHelper rolls back its
                // transaction and the next open tries again. It also escapes the worker task, so
                // that task's callback is never called.
                throw new IllegalStateException("Cannot read " + SEED_ASSET, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Rebuilding from the seed on a version change drops all read and favourite flags.
            db.execSQL("DROP TABLE IF EXISTS categories");
            db.execSQL("DROP TABLE IF EXISTS stories");
            onCreate(db);
        }

        private String readAsset(String name) throws IOException {
            InputStream input = context.getAssets().open(name);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The asset is read in 4096-byte chunks until read returns -1 and decoded once as
            // UTF-8, so a multibyte character split between two chunks still comes out whole.
            byte[] chunk = new byte[4096];
            int read;
            while ((read = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            input.close();
            return buffer.toString("UTF-8");
        }
    }
}
