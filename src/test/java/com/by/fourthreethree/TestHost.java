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
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The set-up and look-ups that the tests share. */
public final class TestHost {

    public static final Path SAMPLE_DATA = Paths.get(System.getProperty("stub.data", "stubs/data"));
    public static final long DAY = 24 * 60 * 60 * 1000L;

    private TestHost() {
    }

    /**
     * The app as newly installed in this test's application: the statics that a new process
     * wouldn't have are reset, the sync framework stands in (AppStart), and the stand-in server
     * serves a copy of the sample data whose publication dates move by the time from the newest
     * one to yesterday, so the two-month clean-up keeps what it kept when the sample was written.
     * Returns the copy, which a test may edit.
     */
    public static Path newInstall() throws IOException, JSONException {
        ReflectionHelpers.setStaticField(By433SyncService.class, "sBy433SyncAdapter", null);
        LocaleManager.getInstance(context()).destroy();
        AppStart.installSyncFramework();

        Path data = Files.createTempDirectory("stub-data");
        Map<Path, JSONArray> dated = new LinkedHashMap<>();
        long newest = 0;
        try (Stream<Path> files = Files.walk(SAMPLE_DATA)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.resolve(SAMPLE_DATA.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
                if (file.toString().matches(".*(articles|live)\\.json")) {
                    JSONArray items = read(copy);
                    dated.put(copy, items);
                    for (int i = 0; i < items.length(); i++) {
                        newest = Math.max(newest, date(items.getJSONObject(i)));
                    }
                }
            }
        }
        long shift = System.currentTimeMillis() - DAY - newest;
        for (Map.Entry<Path, JSONArray> feed : dated.entrySet()) {
            for (int i = 0; i < feed.getValue().length(); i++) {
                JSONObject item = feed.getValue().getJSONObject(i);
                item.put("publication_date", NewsContract.getDbDateString(new Date(date(item) + shift)));
            }
            write(feed.getKey(), feed.getValue());
        }
        StubServer.shared().useData(data);
        return data;
    }

    /** Sets (a null value removes) a key of one item, or of every item for index -1, of a feed. */
    public static void edit(Path data, String feed, int index, String key, Object value)
            throws IOException, JSONException {
        Path file = data.resolve(feed + ".json");
        JSONArray items = read(file);
        for (int i = 0; i < items.length(); i++) {
            if (index < 0 || index == i) {
                items.getJSONObject(i).put(key, value);
            }
        }
        write(file, items);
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

    private static long date(JSONObject item) throws JSONException {
        return NewsContract.getDateFromDb(item.getString("publication_date")).getTime();
    }

    private static JSONArray read(Path file) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private static void write(Path file, JSONArray items) throws IOException {
        Files.write(file, items.toString().getBytes(StandardCharsets.UTF_8));
    }
}
