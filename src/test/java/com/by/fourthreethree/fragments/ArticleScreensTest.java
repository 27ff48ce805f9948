/*
 * Robolectric tests of the article and live screens reached from the home grid, of how their
 * advertisement slots change with the config and advertisement data, and of the start that follows
 * an opened push notification. openFromHome launches MainActivity, settles the syncs, taps a grid
 * position, checks which activity the tap starts, builds that activity and waits until its title
 * is filled. It keeps the controller in opened so a test can later pause and resume the screen.
 * Tests change the served data through the directory that newInstall returns, either before
 * opening a screen (config.json, TestHost.edit) or while it is open (derbyBlocks and
 * syncDerbyBlocks, which serve the derby article again and sync it). views and textStartingWith
 * search the view tree for the assertions.
 */
package com.by.fourthreethree.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.appnexus.opensdk.BannerAdView;
import com.by.fourthreethree.AppStart;
import com.by.fourthreethree.R;
import com.by.fourthreethree.TestHost;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.activities.ArticleActivity;
import com.by.fourthreethree.activities.EmbeddedVideoActivity;
import com.by.fourthreethree.activities.ExoPlayerActivity;
import com.by.fourthreethree.activities.LiveActivity;
import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.views.HorizontalImageView;
import com.by.fourthreethree.views.PlayerCard;
import com.by.fourthreethree.views.PlayerStat;
import com.by.fourthreethree.views.ResponsiveScrollView;
import com.by.fourthreethree.views.ScoreTableRow;
import com.by.fourthreethree.views.StandingsTableHeader;
import com.by.fourthreethree.views.StandingsTableRow;
import com.by.fourthreethree.views.TransferTableRow;
import com.by.fourthreethree.views.TransferTableRowExtra;
import com.by.fourthreethree.views.VideoPlaylistItem;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.by.fourthreethree.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article and live match screens opened from the home grid after the start's sync, against the
 * stand-in server on a dated copy of the sample data (TestHost.newInstall), and the pushed article
 * opened on the start after a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    /**
     * Application context, used for preferences, string resources and Utility.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Directory of the served data returned by newInstall. Tests write into it before opening a
     * screen or before syncing again.
     */
    private Path data;
    /** The screen that openFromHome opened. */
    private ActivityController<? extends Activity> opened;

    @Before
    public void setUp() throws Exception {
        data = TestHost.newInstall();
    }

    @Test
    public void anArticleTileShowsEveryBlockTypeAndTheTextAdvertisement() throws Exception {
        Activity article = openFromHome(3, ArticleActivity.class);
        ViewGroup body = article.findViewById(R.id.article_content_container);

        // AppStart.texts gathers the screen's strings, so each heading block must appear as its
        // own exact text.
        List<String> texts = AppStart.texts(article);
        assertTrue(texts.contains("DERBY ENDS LEVEL AFTER LATE EQUALISER"));
        assertTrue(texts.contains("Northport and Riverside share the points."));
        for (String heading : new String[]{"Derby ends level", "How the goals came", "Watch the goals",
                "Player of the match", "Other results", "Standings"}) {
            assertTrue(heading, texts.contains(heading));
        }
        // The first paragraph carries inline markup: three StyleSpans (bold or italic) and one
        // UnderlineSpan across its whole length.
        Spanned styled = (Spanned) textStartingWith(body, "Northport and Riverside shared").getText();
        assertEquals(3, styled.getSpans(0, styled.length(), StyleSpan.class).length);
        assertEquals(1, styled.getSpans(0, styled.length(), UnderlineSpan.class).length);
        // The link in the "Read the" paragraph becomes a URLSpan that holds the absolute address.
        Spanned linked = (Spanned) textStartingWith(body, "Read the").getText();
        assertEquals("https://www.newsapp.example/en/reports/derby",
                linked.getSpans(0, linked.length(), URLSpan.class)[0].getURL());
        // The exact class test leaves out ImageView subclasses used elsewhere in the body, so only
        // plain image blocks count, and there is exactly one.
        assertEquals(1, views(body, ImageView.class).stream().filter(v -> v.getClass() == ImageView.class).count());
        // The body holds three playlist items, one player card and three TableLayouts.
        assertEquals(3, views(body, VideoPlaylistItem.class).size());
        assertEquals(1, views(body, PlayerCard.class).size());
        assertEquals(3, views(body, TableLayout.class).size());

        // The text advertisement shows its text in the first child of its container.
        ViewGroup textAd = article.findViewById(R.id.article_advertisement_container);
        assertEquals("Tickets for the derby are on sale now", ((TextView) textAd.getChildAt(0)).getText().toString());
    }

    @Test
    public void theLiveMatchShowsBothClubsAndTheScoreAndShares() throws Exception {
        Activity live = openFromHome(0, LiveActivity.class);

        List<String> texts = AppStart.texts(live);
        for (String text : new String[]{"Northport FC", "Riverside United", "2", "1", "67'", "3 - 3 (Aggregate)",
                "LIVE: NORTHPORT V RIVERSIDE", "Follow the derby as it happens."}) {
            assertTrue(text, texts.contains(text));
        }

        // The share menu item starts a chooser that wraps an ACTION_SEND intent. The shared text
        // is the app's store page, not the match.
        shadowOf(live).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(live).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.by.fourthreethree",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aBodyVideoTapStartsThePlayerOfTheSelectedVideo() throws Exception {
        Activity article = openFromHome(3, ArticleActivity.class);
        // The parent of the thumbnail frame is the clickable part of the body video. With the
        // default selection, the first playlist item is selected, and its HLS source opens in
        // ExoPlayerActivity.
        View thumbnail = (View) article.findViewById(R.id.article_content_container)
                .findViewById(R.id.media_thumbnail_frame).getParent();

        thumbnail.performClick();
        Intent player = shadowOf(article).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://api.newsapp.example/media/hls/highlights.m3u8", player.getStringExtra("SRC"));

        // Selecting the third playlist item changes what the same thumbnail plays. Its embed page
        // goes to EmbeddedVideoActivity.
        views(article.findViewById(R.id.article_content_container), VideoPlaylistItem.class).get(2).performClick();
        thumbnail.performClick();
        player = shadowOf(article).getNextStartedActivity();
        assertEquals(EmbeddedVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://api.newsapp.example/media/embed/coach-interview.html", player.getStringExtra("SRC"));

        // The article comes again with its first video only: that one is selected and plays.
        JSONArray blocks = derbyBlocks();
        // Block 6 is the video block. Index 2 is removed before index 1 so that index 1 still
        // names the second item.
        JSONArray videos = blocks.getJSONObject(6).getJSONArray("items");
        videos.remove(2);
        videos.remove(1);
        // After this sync, the earlier selection of the third item no longer applies; the single
        // remaining video is the one that plays.
        syncDerbyBlocks(blocks);
        ViewGroup body = article.findViewById(R.id.article_content_container);
        // The open screen rebuilds its body from the new sync, so the test waits until only one
        // playlist item is left.
        idleUntil(() -> views(body, VideoPlaylistItem.class).size() == 1);
        ((View) body.findViewById(R.id.media_thumbnail_frame).getParent()).performClick();
        player = shadowOf(article).getNextStartedActivity();
        assertEquals("https://api.newsapp.example/media/hls/highlights.m3u8", player.getStringExtra("SRC"));
    }

    @Test
    public void theCmsOnlyConfigPlaysTheVideoAdvertisementInline() throws Exception {
        Activity article = openFromHome(3, ArticleActivity.class);
        // With the default data, the video advertisement plays in its own slot inside the article.
        ViewGroup slot = article.findViewById(R.id.article_video_advertisement_container);
        SimpleExoPlayerView playerView = slot.findViewById(R.id.player_view);
        // The advertisement player gets its source only after loading, so the test waits for both
        // the player and its source.
        idleUntil(() -> playerView.getPlayer() != null && playerView.getPlayer().getMediaSource() != null);

        assertEquals("https://api.streamable.com/media/k3x9q.mp4", playerView.getPlayer().getMediaSource().getUri().toString());
        // The volume control is shown, and the adView banner stays empty in this config.
        assertEquals(View.VISIBLE, slot.findViewById(R.id.volume_container).getVisibility());
        assertEquals(0, ((ViewGroup) article.findViewById(R.id.adView)).getChildCount());

        // The article comes again with two videos, then is paused, as when a dialog covers it, and
        // resumed: the advertisement is loaded again in its own slot.
        JSONArray blocks = derbyBlocks();
        // Removing the third item leaves two videos in the block.
        blocks.getJSONObject(6).getJSONArray("items").remove(2);
        syncDerbyBlocks(blocks);
        ViewGroup body = article.findViewById(R.id.article_content_container);
        idleUntil(() -> views(body, VideoPlaylistItem.class).size() == 2);
        // The kept controller pauses and resumes the screen. The wait below passes only once the
        // advertisement has a source again.
        opened.pause().resume();
        idleUntil(() -> playerView.getPlayer().getMediaSource() != null);
    }

    @Test
    public void theNetworkConfigShowsTheChosenBannerInsteadOfTheCmsAdvertisements() throws Exception {
        // config.json is written before the launch so the start's sync reads it. With entries 2
        // and 3 disabled, a BannerAdView fills adView and both CMS image and video slots stay
        // empty.
        Files.write(data.resolve("config.json"), ("[{\"id\": 2, \"name\": \"CMSadvertisements\", \"enabled\": false},"
                + " {\"id\": 3, \"name\": \"AdMobMediation\", \"enabled\": false}]").getBytes(StandardCharsets.UTF_8));

        Activity article = openFromHome(3, ArticleActivity.class);

        ViewGroup banner = article.findViewById(R.id.adView);
        assertTrue(banner.getChildAt(0) instanceof BannerAdView);
        assertEquals(0, ((ViewGroup) article.findViewById(R.id.article_image_advertisement_container)).getChildCount());
        assertEquals(0, ((ViewGroup) article.findViewById(R.id.article_video_advertisement_container)).getChildCount());
        // The text advertisement container still holds one child under this config.
        assertEquals(1, ((ViewGroup) article.findViewById(R.id.article_advertisement_container)).getChildCount());
    }

    @Test
    public void withoutAVideoAdvertisementTheCmsSlotShowsTheImageAdvertisement() throws Exception {
        // Disables the advertisement at index 2 of the served list. With no video advertisement,
        // the image advertisement fills its own slot as a HorizontalImageView.
        TestHost.edit(data, "en-us/advertisements", 2, "enabled", false);

        Activity article = openFromHome(3, ArticleActivity.class);

        ViewGroup slot = article.findViewById(R.id.article_image_advertisement_container);
        assertTrue(slot.getChildAt(0) instanceof HorizontalImageView);
        assertEquals(0, ((ViewGroup) article.findViewById(R.id.article_video_advertisement_container)).getChildCount());
    }

    @Test
    public void eachTableKindShowsItsCells() throws Exception {
        Activity article = openFromHome(3, ArticleActivity.class);
        ViewGroup body = article.findViewById(R.id.article_content_container);

        // The custom views expose their child views as fields, which the assertions read directly.
        PlayerCard card = views(body, PlayerCard.class).get(0);
        assertEquals("Tom Visser", card.playerName.getText().toString());
        assertEquals("Season so far", card.statContext.getText().toString());
        // The country code "NED" names the flag drawable "ned".
        assertNotNull(card.country.getDrawable());
        // The first stat row joins its description and value, which gives "Goals 12".
        PlayerStat goals = (PlayerStat) card.statContainer.getChildAt(0);
        assertEquals("Goals 12", goals.statDescription.getText() + " " + goals.statValue.getText());
        // The "fa-futbol-o" name became one FontAwesome glyph.
        assertEquals(1, goals.statIcon.getText().length());

        // The first score row reads home name, home score, away score and away name in that order.
        ScoreTableRow fixture = views(body, ScoreTableRow.class).get(0);
        assertEquals("EBC 3 0 WSD", fixture.homeName.getText() + " " + fixture.homeScore.getText() + " "
                + fixture.awayScore.getText() + " " + fixture.awayName.getText());

        StandingsTableHeader head = views(body, StandingsTableHeader.class).get(0);
        // The points label keeps a leading space, and the lp and gf columns are hidden.
        assertEquals(" Pts", head.pt.getText().toString());
        assertEquals(View.GONE, head.lp.getVisibility());
        assertEquals(View.GONE, head.gf.getVisibility());
        List<StandingsTableRow> standings = views(body, StandingsTableRow.class);
        assertEquals("Northport FC", standings.get(0).club_text.getText().toString());
        assertEquals(View.VISIBLE, standings.get(0).club.getVisibility());
        // The first standings row shows a single character in m, while the second shows "-" and
        // hides its custom view.
        assertEquals(1, standings.get(0).m.getText().length());
        assertEquals("-", standings.get(1).m.getText().toString());
        assertEquals(View.GONE, standings.get(1).custom.getVisibility());

        TransferTableRow transfer = views(body, TransferTableRow.class).get(0);
        assertEquals("Jan de Boer", transfer.transferPlayerName.getText().toString());
        assertEquals("Riverside United", transfer.targetClubName.getText().toString());
        // The "{faw-exchange}" placeholder is replaced and never shown literally.
        assertNotEquals("{faw-exchange}", transfer.transferType.getText().toString());
        // The extras container holds one TextView per extra. Each text ends with its value, which
        // allows a leading label.
        ViewGroup extras = views(body, TransferTableRowExtra.class).get(0).container;
        assertEquals(2, extras.getChildCount());
        assertTrue(((TextView) extras.getChildAt(0)).getText().toString().endsWith("EUR 2.5m"));
        assertTrue(((TextView) extras.getChildAt(1)).getText().toString().endsWith("3 years"));
    }

    @Test
    public void aPlayerTableWithoutCaptionStillShowsItsCard() throws Exception {
        JSONArray blocks = derbyBlocks();
        // Block 8 is the player table. Without its caption, statContext is empty, but the flag and
        // both stats still show.
        blocks.getJSONObject(8).remove("caption");
        // The edit is made before the launch, so the first sync already serves the changed blocks.
        TestHost.edit(data, "en-us/articles", 0, "content_json", blocks);

        Activity article = openFromHome(3, ArticleActivity.class);

        PlayerCard card = views(article.findViewById(R.id.article_content_container), PlayerCard.class).get(0);
        assertEquals("", card.statContext.getText().toString());
        assertNotNull(card.country.getDrawable());
        assertEquals(2, card.statContainer.getChildCount());
    }

    @Test
    public void theScrollViewReportsEveryScrollOfAFling() throws Exception {
        Activity article = openFromHome(3, ArticleActivity.class);
        ResponsiveScrollView scroll = article.findViewById(R.id.article_detail_scrollview);
        List<Integer> reported = new ArrayList<>();
        scroll.setOnScrollChangeListener((view, x, y, oldX, oldY) -> reported.add(y));
        // The largest scroll y is the content height minus the viewport height.
        int bottom = scroll.getChildAt(0).getHeight() - scroll.getHeight();

        // The first fling down to the video advertisement starts it; the second one is past it.
        scroll.fling(1000);
        // The first fling reaches the video advertisement and starts it. The second fling comes
        // after the scroll has passed it.
        scroll.scrollTo(0, bottom);
        scroll.fling(1000);
        scroll.scrollTo(0, bottom - 1);

        // The listener receives exactly the y of each scrollTo, in order: bottom, then bottom - 1.
        assertEquals(Arrays.asList(bottom, bottom - 1), reported);
    }

    @Test
    public void anOpenedNotificationOpensThePushedArticleOnTheNextStart() throws Exception {
        // The notification is opened before the app starts, and its push_json field holds the push
        // fields as a string.
        OneSignal.deliverOpenedNotification(new JSONObject().put("push_json", push(true).toString()));

        MainActivity main = TestHost.launch();

        // The start goes straight to ArticleActivity, built from the pushed fields.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        Activity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        List<String> texts = AppStart.texts(article);
        assertTrue(texts.contains("KEEPER SIGNS A NEW DEAL"));
        assertTrue(texts.contains("Five more years"));
        // The stored push content is cleared to an empty string once it has been used, so a later
        // start does not open it again.
        assertEquals("", Utility.getPushNotificationContent(context));
    }

    @Test
    public void aNotificationWithoutAllFourFieldsStartsTheAppNormally() throws Exception {
        OneSignal.deliverOpenedNotification(new JSONObject().put("push_json", push(false).toString()));

        MainActivity main = TestHost.launch();

        // An incomplete push starts no activity, and MainActivity stays open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /**
     * Builds the alert, lead and thumbnail fields. Only a complete push adds contentJson, the
     * fourth field, which holds one h2 block.
     */
    private static JSONObject push(boolean complete) throws Exception {
        JSONObject push = new JSONObject().put("alert", "Keeper signs a new deal")
                .put("lead", "He stays until 2031.").put("thumbnail", "/media/images/article-keeper-h.png");
        return complete ? push.put("contentJson", "[{\"type\": \"h2\", \"value\": \"Five more years\"}]") : push;
    }

    /**
     * Starts the app, runs its syncs, taps the given home grid position (0 is the live match in
     * the header, 3 the first article tile) and opens the activity that tap starts.
     */
    private Activity openFromHome(int position, Class<? extends Activity> expected) throws Exception {
        MainActivity main = TestHost.launch();
        AppStart.settle(60000);
        ViewGroup grid = main.findViewById(R.id.gridview_news);
        ((android.widget.AdapterView<?>) grid).performItemClick(null, position, 0);
        // The tap's intent is read from the shadow rather than launched; it is then built with
        // setup and kept in opened.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());

        opened = Robolectric.buildActivity(expected, intent).setup();
        Activity activity = opened.get();
        TextView title = activity.findViewById(R.id.thumbnail_title);
        // A non-empty title shows that the item's data has loaded.
        idleUntil(() -> title.getText().length() > 0);
        return activity;
    }

    /** The blocks of the derby article (101) in the served copy. */
    private JSONArray derbyBlocks() throws Exception {
        // Reads the served file and returns the content_json of its first article. Changes to the
        // returned array reach the server only when they are written back with TestHost.edit.
        String articles = new String(Files.readAllBytes(data.resolve("en-us/articles.json")), StandardCharsets.UTF_8);
        return new JSONArray(articles).getJSONObject(0).getJSONArray("content_json");
    }

    /** Serves the derby article with these blocks and syncs it again. */
    private void syncDerbyBlocks(JSONArray blocks) throws Exception {
        TestHost.edit(data, "en-us/articles", 0, "content_json", blocks);
        // The pref_last_article_request entry is removed before syncing, so the sync requests
        // articles afresh instead of building on the earlier request stored there.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(context.getString(R.string.pref_last_article_request)).commit();
        TestHost.sync();
    }

    /**
     * Depth-first, pre-order collection that includes the root when it matches. For a layout that
     * holds a TextView and a frame with another TextView, the result lists both TextViews in that
     * order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static TextView textStartingWith(View root, String start) {
        // Takes the first TextView in tree order whose text starts with the prefix. If none
        // matches, get throws NoSuchElementException and the test fails.
        return views(root, TextView.class).stream()
                .filter(v -> v.getText().toString().startsWith(start)).findFirst().get();
    }
}
