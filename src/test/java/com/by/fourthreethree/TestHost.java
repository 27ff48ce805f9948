package com.by.fourthreethree;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.sync.By433SyncService;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The set-up and look-ups that the tests share. */
public final class TestHost {

    public static final long DAY = 24 * 60 * 60 * 1000L;

    private TestHost() {
    }

    /**
     * The app as newly installed in this test's application: the statics that a new process
     * wouldn't have are reset, the sync framework stands in (AppStart), and the stand-in server
     * serves the start's copy of the sample data, dated so that the newest is yesterday
     * (AppStart.serveSampleData). Returns the copy, which a test may edit.
     */
    public static Path newInstall() throws IOException, JSONException {
        ReflectionHelpers.setStaticField(By433SyncService.class, "sBy433SyncAdapter", null);
        LocaleManager.getInstance(context()).destroy();
        AppStart.installSyncFramework();

        return AppStart.serveSampleData();
    }

    /** Sets (a null value removes) a key of one item, or of every item for index -1, of a feed. */
    public static void edit(Path data, String feed, int index, String key, Object value)
            throws IOException, JSONException {
        Path file = data.resolve(feed + ".json");
        JSONArray items = AppStart.read(file);
        for (int i = 0; i < items.length(); i++) {
            if (index < 0 || index == i) {
                items.getJSONObject(i).put(key, value);
            }
        }
        AppStart.write(file, items);
    }

    public static Account account() {
        return new Account(context().getString(R.string.app_name), context().getString(R.string.sync_account_type));
    }

    /** One sync, run as the sync framework runs it. */
    public static void sync() throws InterruptedException {
        AppStart.runSync(account(), context().getString(R.string.content_authority));
    }

    /** MainActivity started from the launcher intent. */
    public static MainActivity launch() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            idle();
            Thread.sleep(20);
        }
    }

    /** Rows in _id order; the home union in its own order, as the home tab loads it. */
    public static Cursor query(Uri uri, String... projection) {
        String order = uri.getPathSegments().get(0).equals(NewsContract.PATH_COMBINED)
                ? "home_position DESC LIMIT 0, 999" : "_id";
        return context().getContentResolver().query(uri, projection, null, null, order);
    }

    public static int count(Uri uri) {
        try (Cursor cursor = query(uri, "_id")) {
            return cursor.getCount();
        }
    }

    /** The first column of each row; closes the cursor. */
    public static List<String> column(Cursor cursor) {
        List<String> values = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    public static List<String> column(SQLiteDatabase db, String sql) {
        return column(db.rawQuery(sql, null));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
