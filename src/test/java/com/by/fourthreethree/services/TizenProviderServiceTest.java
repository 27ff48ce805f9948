/*
 * Robolectric tests that play the watch side of TizenProviderService over an accessory socket on
 * one channel. setUp installs, adds the sync account, syncs the sample data, creates the service
 * and connects a peer before each test. Requests go in as JSON with sendFromPeer. Replies come out
 * through takeSent: list replies first arrive with state "loading" and later with their items.
 * await drives the main looper until the finished reply of the wanted method, keeping every reply
 * in received so list() can check that a loading reply came first. Some tests edit the news or
 * image databases, or delete sample files, before they ask.
 */
package com.by.fourthreethree.services;

import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.by.fourthreethree.TestHost;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.activities.ArticleActivity;
import com.by.fourthreethree.activities.ExoPlayerActivity;
import com.by.fourthreethree.activities.LiveActivity;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.data.NewsDbHelper;
import com.by.fourthreethree.tizen.data.TizenDatabaseHelper;
import com.by.fourthreethree.tizen.data.TizenVideoParser;
import com.by.fourthreethree.tizen.models.TizenImage;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.by.fourthreethree.TestHost.DAY;
import static com.by.fourthreethree.TestHost.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A watch (the peer of the Samsung accessory stand-in) talks to TizenProviderService on channel
 * 110 after the app has synced the sample data, whose five current articles, live blogs and videos
 * each have their own image: the lists wait for exactly that many images before they are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TizenProviderServiceTest {

    /**
     * Every request and every read of the service's replies goes through this one channel.
     */
    private static final int CHANNEL = 110;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * All replies taken so far, in order, including loading replies and replies for other methods.
     */
    private final List<JSONObject> received = new ArrayList<>();
    /**
     * Root of the sample data returned by newInstall; deleting an image file under it makes that
     * image fail to load.
     */
    private Path data;
    private ServiceController<TizenProviderService> controller;
    /**
     * Peer end of the socket: sendFromPeer delivers to the service, and takeSent returns what the
     * service wrote.
     */
    private SASocket watch;

    @Before
    public void setUp() throws Exception {
        // With the trampoline, work scheduled on Schedulers.io runs at once on the calling thread,
        // so the service's IO work happens inside the test's own calls; tearDown resets it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        data = TestHost.newInstall();
        // The phone app has run before: its sync account exists.
        AccountManager.get(context).addAccountExplicitly(TestHost.account(), "", null);
        // The sync fills the news database before the service is created, so the first list
        // requests find rows.
        TestHost.sync();

        controller = Robolectric.buildService(TizenProviderService.class).create();
        // create() runs only onCreate; the peer connects before any request is sent.
        watch = controller.get().connectPeer(new SAPeerAgent());
    }

    @After
    public void tearDown() {
        // The service is destroyed before the Rx hooks are reset, so anything it does on teardown
        // still runs on the trampoline.
        controller.destroy();
        RxJavaPlugins.reset();
    }

    @Test
    public void configSendsTheLocaleAndTextsAndDeletesImagesOlderThanTwoMonths() throws Exception {
        // The ages sit on either side of the two-month limit the test name gives: the 70-day row
        // is deleted and the 50-day row stays.
        storeImage("old", 70);
        storeImage("recent", 50);

        JSONObject config = request("{\"method\":\"get.config\"}", "set.config").getJSONObject("data");

        assertEquals("en", config.getJSONObject("locale").getString("language_code"));
        assertEquals(Locale.getDefault().getCountry(), config.getJSONObject("locale").getString("country_code"));
        JSONObject strings = config.getJSONObject("strings");
        // Exactly seven texts are sent; an added or removed one fails here.
        assertEquals(7, strings.length());
        assertEquals("Loading…", strings.getString("loading"));
        assertEquals("Open on phone", strings.getString("open_on_phone"));
        assertEquals(Arrays.asList("recent"), column(new TizenDatabaseHelper(context).getReadableDatabase(),
                "SELECT id FROM tizenimages"));
    }

    @Test
    public void articlesAreSentWithTheirBodiesOnceTheirImagesAreStored() throws Exception {
        JSONArray items = list("get.news.articles", "set.news.articles");

        assertEquals(Arrays.asList("101", "102", "103", "105", "106"), values(items, "id"));
        JSONObject derby = items.getJSONObject(0);
        assertEquals("Derby ends level after late equaliser", derby.getString("title"));
        assertEquals("Northport and Riverside share the points.", derby.getString("lead"));
        assertEquals("httpsapinewsappexamplemediaimagesarticlederbyvpng", derby.getString("image_id"));
        JSONArray body = derby.getJSONArray("body");
        // org.json's toString escapes "/" after "<", hence "<\/b>".
        assertEquals("{\"type\":\"text\",\"value\":\"<b>Derby ends level<\\/b>\"}", body.getJSONObject(0).toString());
        // Thirteen body items: index 4 is an image, and 7 to 9 are videos whose values carry a
        // title.
        assertEquals(Arrays.asList("text", "text", "text", "text", "image", "text", "text", "video", "video", "video", "text", "text", "text"),
                values(body, "type"));
        assertEquals("httpsapinewsappexamplemediaimagesbodyphotopng",
                body.getJSONObject(4).getJSONObject("value").getString("id"));
        assertEquals("Interview with the coach", body.getJSONObject(9).getJSONObject("value").getString("title"));
    }

    @Test
    public void aParagraphOpeningWithTwoStylesNestsBothTags() throws Exception {
        ContentValues content = new ContentValues();
        content.put("content", "[{\"type\":\"paragraph\",\"items\":[{\"type\":\"text\",\"value\":\"Kok stays.\","
                + "\"styles\":[\"bold\",\"italic\"]}]}]");
        // Article 102's content becomes one paragraph whose single text item has two styles.
        new NewsDbHelper(context).getWritableDatabase().update("article", content, "article_id = 102", null);

        JSONArray items = list("get.news.articles", "set.news.articles");

        // Bold, listed first, is the inner tag and italic the outer.
        assertEquals("<i><b>Kok stays.</b></i>", items.getJSONObject(1).getJSONArray("body").getJSONObject(0).getString("value"));
    }

    @Test
    public void liveArticlesCarryTheirMatch() throws Exception {
        JSONArray items = list("get.news.live", "set.news.live");

        assertEquals(5, items.length());
        JSONObject match = items.getJSONObject(0).getJSONObject("match");
        assertEquals("{\"title\":\"Northport FC\",\"code\":\"NPT\"}", match.getJSONObject("host_team").toString());
        assertEquals("{\"title\":\"Riverside United\",\"code\":\"RVU\"}", match.getJSONObject("guest_team").toString());
        assertEquals(2, match.getInt("host_score"));
        assertEquals(1, match.getInt("guest_score"));
        assertTrue(match.getBoolean("live"));
        assertEquals("67'", match.getString("time"));
        assertEquals("Aggregate", match.getString("title"));
    }

    @Test
    public void videosCarryAPlayableSource() throws Exception {
        JSONArray items = list("get.news.videos", "set.news.videos");

        assertEquals(Arrays.asList("201", "202", "203", "205", "206"), values(items, "id"));
        // Here the image id equals the video id, unlike the URL-derived article ids, and the url
        // is a direct mp4 file.
        JSONObject video = items.getJSONObject(1).getJSONObject("video");
        assertEquals("{\"id\":\"202\",\"title\":\"Goal of the week\",\"image_id\":\"202\","
                + "\"url\":\"https:\\/\\/api.streamable.com\\/media\\/k3x9q.mp4\"}", video.toString());
        assertFalse(items.getJSONObject(1).has("body"));
    }

    @Test
    public void homeMixesArticlesLiveBlogsAndVideosByHomePosition() throws Exception {
        JSONArray items = list("get.news.home", "set.news.home");

        // Fifteen items are the five each of articles, live blogs and videos; the first one is a
        // live blog, since it carries a match.
        assertEquals(15, items.length());
        assertTrue(items.getJSONObject(0).has("match"));
        int videos = 0;
        for (int i = 0; i < items.length(); i++) {
            videos += items.getJSONObject(i).has("video") ? 1 : 0;
        }
        assertEquals(5, videos);
    }

    @Test
    public void anImageIsSentByTheIdAnItemNames() throws Exception {
        String id = list("get.news.articles", "set.news.articles").getJSONObject(0).getString("image_id");

        // The id is taken from the article list's first item, so the image named there must have
        // been stored during that list request.
        JSONObject reply = request("{\"method\":\"get.image\",\"data\":{\"id\":\"" + id + "\"}}", "set.image");

        assertFalse(reply.has("error"));
        assertEquals("ready", reply.getJSONObject("data").getString("state"));
        JSONObject image = reply.getJSONObject("data").getJSONObject("image");
        assertEquals(id, image.getString("id"));
        assertEquals("https://api.newsapp.example/media/images/article-derby-v.png", image.getString("url"));
        assertTrue(image.getString("base64").length() > 0);
    }

    @Test
    public void openScreenStartsTheMatchingPhoneScreen() throws Exception {
        // The service starts the activity itself, so the started intent is read from the
        // application's shadow.
        Intent article = openScreen("article", "102");
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The URI is built from the article's slug, id and the language "en".
        assertEquals(NewsContract.ArticleEntry.buildArticleWithSlugAndId("keeper-signs-new-deal", 102, "en"),
                article.getParcelableExtra("URI"));
        Intent live = openScreen("live", "401");
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(NewsContract.LiveBlogArticleEntry.buildLiveWithSlugAndId("live-northport-riverside", 401, "en"),
                live.getParcelableExtra("URI"));
        Intent video = openScreen("video", "201");
        assertEquals(ExoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://api.newsapp.example/media/hls/highlights.m3u8", video.getStringExtra("SRC"));
    }

    @Test
    public void aFinishedSyncSendsAConnectedWatchTheNewLists() throws Exception {
        List<String> sent = new ArrayList<>();
        Intent start;
        // Drains the services that the setUp sync started; only intents for TizenProviderService
        // are replayed.
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (start.getComponent().getClassName().equals(TizenProviderService.class.getName())) {
                sent.add(start.getAction());
                // Each intent is delivered as a start command, with the number of intents replayed
                // so far as the start id.
                controller.withIntent(start).startCommand(0, sent.size());
                // A "get" action is answered by its "set" form, e.g. "get.news.live" by
                // "set.news.live", with five items.
                assertEquals(5, await(start.getAction().replace("get", "set")).getJSONObject("data")
                        .getJSONArray("items").length());
            }
        }
        // The sync starts the article, live and video lists in that order, and no home list.
        assertEquals(Arrays.asList("get.news.articles", "get.news.live", "get.news.videos"), sent);
    }

    @Test
    public void aListCountsOnlyItsOwnImages() throws Exception {
        // Every article image but one is stored; that one is still loading when the video list is
        // asked for, so the article list has counted four images. The video list must not count
        // those four.
        Files.delete(data.resolve("media/images/article-youth-v.png"));
        SQLiteDatabase news = new NewsDbHelper(context).getReadableDatabase();
        // UNION merges article thumbnails with video images and drops duplicate URLs; every image
        // but the youth one is stored under the same id form seen in image_id.
        for (String url : column(news, "SELECT thumbnail_large FROM article UNION SELECT image_vertical_large FROM video")) {
            if (!url.contains("article-youth-v")) {
                TizenImage image = new TizenImage();
                image.setUrl(Utility.sanitizeMediaUrl(context, url));
                image.setId(Utility.sanitizeMediaUrl(context, url).replaceAll("[^a-zA-Z0-9]+", ""));
                // Any base64 value serves here; only the row's presence matters.
                image.setBase64("AA==");
                image.persistTizenArticleImage(context);
            }
        }
        // The article request is sent without awaiting its reply, so it is still waiting on the
        // missing youth image when the video list is asked for.
        watch.sendFromPeer(CHANNEL, "{\"method\":\"get.news.articles\"}".getBytes());

        assertEquals(5, list("get.news.videos", "set.news.videos").length());
    }

    @Test
    public void aListIsSentWithFewerRowsThanItsLimitAndImagesThatFailToLoadOrAreMissing() throws Exception {
        SQLiteDatabase db = new NewsDbHelper(context).getWritableDatabase();
        // With article 106 deleted only four rows remain, fewer than the five a full list holds.
        db.delete("article", "article_id = 106", null);
        Files.delete(data.resolve("media/images/article-youth-v.png"));
        // Article 102 comes without an image, and article 105 has a body image without one.
        ContentValues noImage = new ContentValues();
        noImage.put("thumbnail_large", "");
        db.update("article", noImage, "article_id = 102", null);
        ContentValues noBodyImage = new ContentValues();
        noBodyImage.put("content", "[{\"type\": \"paragraph\", \"items\": [{\"type\": \"image\", \"src\": \"\"}]}]");
        db.update("article", noBodyImage, "article_id = 105", null);

        // All four are sent despite the missing file, the empty thumbnail and the body image with
        // an empty source.
        assertEquals(Arrays.asList("101", "102", "103", "105"), values(list("get.news.articles", "set.news.articles"), "id"));
    }

    @Test
    public void anUnknownImageIdGetsTheErrorReply() throws Exception {
        JSONObject reply = request("{\"method\":\"get.image\",\"data\":{\"id\":\"nope\"}}", "set.image");

        // The error object names the unknown id, and the data state is "error" rather than
        // "ready".
        assertEquals("{\"message\":\"could not find Tizen image by id: nope\",\"code\":110}",
                reply.getJSONObject("error").toString());
        assertEquals("error", reply.getJSONObject("data").getString("state"));
    }

    @Test
    public void theSmallestRenditionOfAPlaylistIsChosen() throws Exception {
        // highlights.m3u8 lists 1280, 640 and 960 wide renditions, in that order.
        assertEquals("http://stream.videohost.example/low/low.mp4",
                new TizenVideoParser().sanitizeVideoSource("https://api.newsapp.example/media/hls/highlights.m3u8"));
    }

    private Intent openScreen(String type, String id) {
        // The JSON is built by concatenation without escaping, so type and id must not contain
        // quotes or backslashes.
        watch.sendFromPeer(CHANNEL, ("{\"method\":\"open.screen\",\"data\":{\"type\":\"" + type
                + "\",\"id\":\"" + id + "\"}}").getBytes());
        // Returns the next activity the application started, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private JSONObject request(String message, String method) throws Exception {
        watch.sendFromPeer(CHANNEL, message.getBytes());
        return await(method);
    }

    /** Sends a list request and returns the items of its reply, after its loading reply. */
    private JSONArray list(String method, String replyMethod) throws Exception {
        JSONArray items = request("{\"method\":\"" + method + "\"}", replyMethod).getJSONObject("data").getJSONArray("items");
        // Any loading reply of this reply method seen earlier in the test also satisfies the
        // check.
        boolean loading = false;
        for (JSONObject reply : received) {
            loading |= reply.getString("method").equals(replyMethod)
                    && reply.getJSONObject("data").getString("state").equals("loading");
        }
        assertTrue(loading);
        return items;
    }

    /** Takes what the service sends until a reply of the method that is not a loading reply. */
    private JSONObject await(String method) throws Exception {
        // A 30-second wall-clock limit; each pass idles the main looper, then asks the socket for
        // one reply.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] bytes = watch.takeSent(CHANNEL, 50);
            if (bytes != null) {
                JSONObject reply = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                received.add(reply);
                // Loading replies and replies for other methods are only recorded, and the loop
                // goes on.
                if (reply.getString("method").equals(method)
                        && !reply.getJSONObject("data").getString("state").equals("loading")) {
                    return reply;
                }
            }
        }
        // The failure lists every reply received, to show what came instead.
        throw new AssertionError("no " + method + " reply; received " + received);
    }

    private void storeImage(String id, int daysOld) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("base_64", "AA==");
        row.put("url", "https://api.newsapp.example/media/images/" + id + ".png");
        // The date is written in TizenDatabaseHelper's format with an English locale, e.g. daysOld
        // 70 gives the moment 70 days before now.
        row.put("creation_date", new SimpleDateFormat(TizenDatabaseHelper.DATE_FORMAT, Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - daysOld * DAY)));
        new TizenDatabaseHelper(context).getWritableDatabase().insert("tizenimages", null, row);
    }

    private static List<String> values(JSONArray array, String key) throws Exception {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getString throws JSONException when an item lacks the key, which fails the test.
            values.add(array.getJSONObject(i).getString(key));
        }
        return values;
    }
}
