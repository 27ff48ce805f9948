/*
 * Runs a whole sync with TestHost.sync and then checks what it left in the content provider, the
 * database and the shared preferences. setUp gives each test a fresh install. setUp also swaps
 * RxJava's io scheduler for a trampoline, so queued work runs on the calling thread. Before
 * syncing, each test changes one input: the version file, the last-request timestamps, the locale,
 * or a live item. The last test reaches the private static removeUTFCharacters by reflection.
 */
package com.by.fourthreethree.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.by.fourthreethree.R;
import com.by.fourthreethree.TestHost;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.data.NewsDbHelper;
import com.by.fourthreethree.locale.LocaleManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.by.fourthreethree.TestHost.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sync run through By433SyncService's binder as the sync framework runs it (AppStart.runSync),
 * against the stand-in server on a dated copy of the sample data (TestHost.newInstall), where the
 * two-month clean-up drops article 104.
 */
@RunWith(RobolectricTestRunner.class)
public class By433SyncAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * JUnit builds a new instance for each test, so this holds the locale from before that test
     * and tearDown can put it back.
     */
    private final Locale defaultLocale = Locale.getDefault();
    /**
     * Folder holding this test's copy of the sample data; tests write files into it before calling
     * sync.
     */
    private Path data;

    @Before
    public void setUp() throws Exception {
        // The api groups then finish within the sync rather than after it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        data = TestHost.newInstall();
    }

    @After
    public void tearDown() {
        // Removes the trampoline hook so later tests get RxJava's normal io scheduler back.
        RxJavaPlugins.reset();
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void syncStoresTheLanguagesContentAndAdProbabilities() throws Exception {
        sync();

        // The default here is false, so the assertion passes only if the sync wrote true.
        assertTrue(prefs.getBoolean(context.getString(R.string.pref_app_up_to_date), false));
        assertEquals(Arrays.asList("101", "102", "103", "105", "106"),
                column(NewsContract.ArticleEntry.buildArticleWithLanguage("en"), "article_id"));
        assertEquals(Arrays.asList("Live: Eastbay v Westdale", "Live: Northport v Eastbay in the cup",
                "Live: Northport v Riverside", "Live: Riverside v Eastbay", "Live: Westdale v Northport"),
                column(NewsContract.LiveBlogArticleEntry.buildLiveWithLanguage("en"), "title"));
        assertEquals(Arrays.asList("201", "202", "203", "205", "206"),
                column(NewsContract.VideoEntry.buildVideoWithLanguage("en"), "video_id"));
        assertEquals(Arrays.asList("301", "302", "303"),
                column(NewsContract.AdvertisementEntry.buildAdvertisementWithLanguage("en"), "advertisement_id"));
        assertEquals(Arrays.asList("https://shop.newsapp.example/en/shirt", "The new home shirt",
                "/media/images/ad-banner.png"), Arrays.asList(Utility.getImageAdvertisementData(context)));
        // A delta of 0f demands exact equality with the stored float.
        assertEquals(0.33f, Utility.getVideoAdProbability(context), 0f);
        assertEquals(0.25f, Utility.getDisplayAdProbability(context), 0f);
    }

    @Test
    public void anotherApiVersionStopsTheSync() throws Exception {
        // Writing version 4 into version.json must stop the sync before any content is stored.
        Files.write(data.resolve("version.json"), "{\"version\": 4}".getBytes(StandardCharsets.UTF_8));

        sync();

        // The default here is true, so this passes only if the sync actually wrote false.
        assertFalse(prefs.getBoolean(context.getString(R.string.pref_app_up_to_date), true));
        assertEquals(0, column(NewsContract.ArticleEntry.buildArticleWithLanguage("en"), "_id").size());
    }

    @Test
    public void aGroupIsFetchedOnlyOnceItsIntervalHasPassed() throws Exception {
        long now = System.currentTimeMillis();
        // The article request was 240000 ms (4 min) ago and the video request 300000 ms (5 min)
        // ago. The asserts need articles not yet due and videos due, so only the 5 video rows
        // appear.
        prefs.edit()
                .putLong(context.getString(R.string.pref_last_article_request), now - 240000)
                .putLong(context.getString(R.string.pref_last_video_request), now - 300000)
                .commit();

        sync();

        assertEquals(0, column(NewsContract.ArticleEntry.buildArticleWithLanguage("en"), "_id").size());
        assertEquals(5, column(NewsContract.VideoEntry.buildVideoWithLanguage("en"), "_id").size());
        // At least now, because the sync stores its request time after now was read.
        assertTrue(prefs.getLong(context.getString(R.string.pref_last_video_request), 0) >= now);
    }

    @Test
    public void aLanguageChangeFetchesEveryGroupAtOnce() throws Exception {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        // Every group's timestamp is set to now, so no group is due by time and only the locale
        // change can make the sync fetch.
        for (int key : new int[]{R.string.pref_last_article_request, R.string.pref_last_live_request,
                R.string.pref_last_video_request, R.string.pref_last_advertisement_request}) {
            editor.putLong(context.getString(key), now);
        }
        editor.commit();
        LocaleManager localeManager = LocaleManager.getInstance(context);
        localeManager.setNewLocale("nl", "NL");

        sync();

        // The nl counts show that rows were fetched and stored under the new language.
        assertEquals(3, column(NewsContract.ArticleEntry.buildArticleWithLanguage("nl"), "_id").size());
        assertEquals(1, column(NewsContract.LiveBlogArticleEntry.buildLiveWithLanguage("nl"), "_id").size());
        assertEquals(3, column(NewsContract.VideoEntry.buildVideoWithLanguage("nl"), "_id").size());
        assertEquals(3, column(NewsContract.AdvertisementEntry.buildAdvertisementWithLanguage("nl"), "_id").size());
        // After fetching, the sync clears the language-change flag.
        assertFalse(localeManager.didLanguageChange());
    }

    @Test
    public void badItemsAreSkippedAndTheCleanUpDropsOldUnpublishedAndDisabledRows() throws Exception {
        // Gives the second item of the en-us/live data a null title; the sync must skip that item
        // and still store the rest.
        TestHost.edit(data, "en-us/live", 1, "title", null);

        sync();

        // Plain SQL reads the tables without the provider's language filter.
        SQLiteDatabase db = new NewsDbHelper(context).getReadableDatabase();
        assertEquals(Arrays.asList("401", "403", "404", "405"),
                TestHost.column(db, "SELECT article_id FROM live_blog_article ORDER BY article_id"));
        assertEquals(Arrays.asList("101", "102", "103", "105", "106"),
                TestHost.column(db, "SELECT article_id FROM article ORDER BY article_id"));
        assertEquals(Arrays.asList("201", "202", "203", "205", "206"),
                TestHost.column(db, "SELECT video_id FROM video ORDER BY video_id"));
        assertEquals(Arrays.asList("301", "302", "303"),
                TestHost.column(db, "SELECT advertisement_id FROM advertisement ORDER BY advertisement_id"));
    }

    @Test
    public void removeUTFCharactersDecodesFourDigitEscapesOnly() throws Exception {
        Method remove = By433SyncAdapter.class.getDeclaredMethod("removeUTFCharacters", String.class);
        remove.setAccessible(true);

        assertEquals("caf\u00e9 \\u12 $5 \ud83d\ude00",
                remove.invoke(null, "caf\\u00e9 \\u12 \\u00245 \\ud83d\\ude00"));
    }

    /**
     * Sorting by the returned column gives a fixed order for the list comparisons.
     */
    private List<String> column(Uri uri, String name) {
        return TestHost.column(context.getContentResolver().query(uri, new String[]{name}, null, null, name));
    }
}
