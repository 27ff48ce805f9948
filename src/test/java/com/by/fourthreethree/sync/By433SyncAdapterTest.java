package com.by.fourthreethree.sync;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.by.fourthreethree.AppStart;
import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.data.NewsDbHelper;
import com.by.fourthreethree.locale.LocaleManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sync run through By433SyncService's binder as the sync framework runs it (AppStart.runSync),
 * against the stand-in server on a copy of the sample data whose dates are moved to yesterday
 * (article 104 to 70 days ago), so the two-month clean-up keeps what it would keep today.
 */
@RunWith(RobolectricTestRunner.class)
public class By433SyncAdapterTest {

    private static final Path SAMPLE_DATA = Paths.get(System.getProperty("stub.data", "stubs/data"));
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final Locale defaultLocale = Locale.getDefault();
    private Path data;

    @Before
    public void setUp() throws Exception {
        // The adapter and the LocaleManager live in statics, which outlive a test's application.
        Field adapter = By433SyncService.class.getDeclaredField("sBy433SyncAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        LocaleManager.getInstance(context).destroy();
        // The api groups then finish within the sync rather than after it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        data = Files.createTempDirectory("stub-data");
        try (Stream<Path> files = Files.walk(SAMPLE_DATA)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.resolve(SAMPLE_DATA.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
        for (String feed : new String[]{"en-us/articles", "en-us/live", "nl-nl/articles", "nl-nl/live"}) {
            edit(feed, -1, "publication_date", NewsContract.getDbDateString(new Date(System.currentTimeMillis() - DAY)));
        }
        edit("en-us/articles", 3, "publication_date", NewsContract.getDbDateString(new Date(System.currentTimeMillis() - 70 * DAY)));
        StubServer.shared().useData(data);
    }

    @After
    public void tearDown() {
        StubServer.shared().useData(SAMPLE_DATA);
        RxJavaPlugins.reset();
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void syncStoresTheLanguagesContentAndAdProbabilities() throws Exception {
        sync();

        assertTrue(prefs.getBoolean(context.getString(R.string.pref_app_up_to_date), false));
        assertEquals(Arrays.asList("101", "102", "103"),
                column(NewsContract.ArticleEntry.buildArticleWithLanguage("en"), "article_id"));
        assertEquals(Arrays.asList("Live: Northport v Riverside"),
                column(NewsContract.LiveBlogArticleEntry.buildLiveWithLanguage("en"), "title"));
        assertEquals(Arrays.asList("201", "202", "203"),
                column(NewsContract.VideoEntry.buildVideoWithLanguage("en"), "video_id"));
        assertEquals(Arrays.asList("301", "302", "303"),
                column(NewsContract.AdvertisementEntry.buildAdvertisementWithLanguage("en"), "advertisement_id"));
        assertEquals(Arrays.asList("https://shop.newsapp.example/en/shirt", "The new home shirt",
                "/media/images/ad-banner.png"), Arrays.asList(Utility.getImageAdvertisementData(context)));
        assertEquals(0.33f, Utility.getVideoAdProbability(context), 0f);
        assertEquals(0.25f, Utility.getDisplayAdProbability(context), 0f);
    }

    @Test
    public void anotherApiVersionStopsTheSync() throws Exception {
        Files.write(data.resolve("version.json"), "{\"version\": 4}".getBytes(StandardCharsets.UTF_8));

        sync();

        assertFalse(prefs.getBoolean(context.getString(R.string.pref_app_up_to_date), true));
        assertEquals(0, column(NewsContract.ArticleEntry.buildArticleWithLanguage("en"), "_id").size());
    }

    @Test
    public void aGroupIsFetchedOnlyOnceItsIntervalHasPassed() throws Exception {
        long now = System.currentTimeMillis();
        prefs.edit()
                .putLong(context.getString(R.string.pref_last_article_request), now - 240000)
                .putLong(context.getString(R.string.pref_last_video_request), now - 300000)
                .commit();

        sync();

        assertEquals(0, column(NewsContract.ArticleEntry.buildArticleWithLanguage("en"), "_id").size());
        assertEquals(3, column(NewsContract.VideoEntry.buildVideoWithLanguage("en"), "_id").size());
        assertTrue(prefs.getLong(context.getString(R.string.pref_last_video_request), 0) >= now);
    }

    @Test
    public void aLanguageChangeFetchesEveryGroupAtOnce() throws Exception {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        for (int key : new int[]{R.string.pref_last_article_request, R.string.pref_last_live_request,
                R.string.pref_last_video_request, R.string.pref_last_advertisement_request}) {
            editor.putLong(context.getString(key), now);
        }
        editor.commit();
        LocaleManager localeManager = LocaleManager.getInstance(context);
        localeManager.setNewLocale("nl", "NL");

        sync();

        assertEquals(3, column(NewsContract.ArticleEntry.buildArticleWithLanguage("nl"), "_id").size());
        assertEquals(1, column(NewsContract.LiveBlogArticleEntry.buildLiveWithLanguage("nl"), "_id").size());
        assertEquals(3, column(NewsContract.VideoEntry.buildVideoWithLanguage("nl"), "_id").size());
        assertEquals(3, column(NewsContract.AdvertisementEntry.buildAdvertisementWithLanguage("nl"), "_id").size());
        assertFalse(localeManager.didLanguageChange());
    }

    @Test
    public void badItemsAreSkippedAndTheCleanUpDropsOldUnpublishedAndDisabledRows() throws Exception {
        Path live = data.resolve("en-us/live.json");
        JSONObject good = new JSONArray(new String(Files.readAllBytes(live), StandardCharsets.UTF_8)).getJSONObject(0);
        JSONObject bad = new JSONObject(good.toString()).put("id", 402);
        bad.remove("title");
        Files.write(live, new JSONArray().put(bad).put(good).toString().getBytes(StandardCharsets.UTF_8));

        sync();

        SQLiteDatabase db = new NewsDbHelper(context).getReadableDatabase();
        assertEquals(Arrays.asList("401"), column(db, "SELECT article_id FROM live_blog_article"));
        assertEquals(Arrays.asList("101", "102", "103"), column(db, "SELECT article_id FROM article ORDER BY article_id"));
        assertEquals(Arrays.asList("201", "202", "203"), column(db, "SELECT video_id FROM video ORDER BY video_id"));
        assertEquals(Arrays.asList("301", "302", "303"),
                column(db, "SELECT advertisement_id FROM advertisement ORDER BY advertisement_id"));
    }

    @Test
    public void removeUTFCharactersDecodesFourDigitEscapesOnly() throws Exception {
        Method remove = By433SyncAdapter.class.getDeclaredMethod("removeUTFCharacters", String.class);
        remove.setAccessible(true);

        assertEquals("caf\u00e9 \\u12 $5 \ud83d\ude00",
                remove.invoke(null, "caf\\u00e9 \\u12 \\u00245 \\ud83d\\ude00"));
    }

    private void sync() throws InterruptedException {
        AppStart.runSync(new Account(context.getString(R.string.app_name),
                context.getString(R.string.sync_account_type)), context.getString(R.string.content_authority));
    }

    /** Sets (a null value removes) a key of one item, or of every item for index -1, of a feed. */
    private void edit(String feed, int index, String key, Object value) throws Exception {
        Path file = data.resolve(feed + ".json");
        JSONArray items = new JSONArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        for (int i = 0; i < items.length(); i++) {
            if (index < 0 || index == i) {
                items.getJSONObject(i).put(key, value);
            }
        }
        Files.write(file, items.toString().getBytes(StandardCharsets.UTF_8));
    }

    private List<String> column(Uri uri, String name) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{name}, null, null, name)) {
            return values(cursor);
        }
    }

    private static List<String> column(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return values(cursor);
        }
    }

    private static List<String> values(Cursor cursor) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        return values;
    }
}
