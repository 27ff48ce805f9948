/*
 * Drives MainActivity under Robolectric as a user would, starting each test from the state
 * TestHost.newInstall leaves: it launches, lets AppStart.settle run the syncs the app requests,
 * taps tabs, drawer rows, toolbar icons and home tiles, and presses back. Assertions read the
 * fragment in main_content_fragment, the views on screen, the intents the activity starts and the
 * content provider through TestHost, so view counts are compared with provider row counts rather
 * than fixed numbers. Tests that need no server content mark the initial sync done so the launch
 * reaches the tabs without a sync.
 */
package com.by.fourthreethree.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.by.fourthreethree.AppStart;
import com.by.fourthreethree.R;
import com.by.fourthreethree.TestHost;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.fragments.FeedbackFragment;
import com.by.fourthreethree.fragments.GamesFragment;
import com.by.fourthreethree.fragments.LanguageSwitchFragment;
import com.by.fourthreethree.fragments.LoadingFragment;
import com.by.fourthreethree.fragments.NewsFragment;
import com.by.fourthreethree.fragments.NewsletterFragment;
import com.by.fourthreethree.fragments.SlidingTabsBasicFragment;
import com.by.fourthreethree.fragments.TermsAndPrivacyFragment;
import com.by.fourthreethree.fragments.VideoFragment;
import com.by.fourthreethree.model.DrawerItem;
import com.by.fourthreethree.views.AnimatedView;
import com.by.fourthreethree.views.HeaderGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.by.fourthreethree.TestHost.count;
import static com.by.fourthreethree.TestHost.idle;
import static com.by.fourthreethree.TestHost.query;
import static com.by.fourthreethree.fragments.CollectionFragment.ARTICLE_COLUMNS;
import static com.by.fourthreethree.fragments.CollectionFragment.HOME_COLUMNS;
import static com.by.fourthreethree.fragments.CollectionFragment.LIVE_COLUMNS;
import static com.by.fourthreethree.fragments.CollectionFragment.VIDEO_COLUMNS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen started from the launcher against the stand-in server on a dated copy
 * of the sample data (TestHost.newInstall).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The application of the current test; Robolectric builds a new one for each.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Path data;

    @Before
    public void setUp() throws Exception {
        // Kept so a test can rewrite a served file before the app fetches it.
        data = TestHost.newInstall();
    }

    @Test
    public void aFreshInstallShowsTheLoadingScreenThenHomeFilledFromTheServer() throws Exception {
        MainActivity main = start();
        // No sync has run yet, so the loading fragment holds the content slot until settle lets
        // the first sync fill the provider.
        assertTrue(content(main) instanceof LoadingFragment);

        AppStart.settle(60000);

        assertTrue(content(main) instanceof SlidingTabsBasicFragment);
        GridView grid = main.findViewById(R.id.gridview_news);
        // Three cells for the header's row plus one per home row after the first, which the header
        // shows; 12 rows give 3 + 12 - 1 = 14.
        assertEquals(3 + count(NewsContract.CombinedEntry.buildCombinedWithLanguage("en")) - 1, grid.getCount());
        assertTrue(AppStart.texts(main).contains("LIVE: NORTHPORT V RIVERSIDE"));
        assertFalse(updateAlertShown());
        // The sync framework takes the period in seconds: every eight hours.
        assertEquals(8 * 60 * 60, ContentResolver.getPeriodicSyncs(TestHost.account(),
                context.getString(R.string.content_authority)).get(0).period);
    }

    @Test
    public void aLoadingScreenRecreatedBeforeTheFirstSyncStillTurnsIntoTheTabs() throws Exception {
        // Built directly instead of through start() so the controller is at hand for recreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        idle();
        // Recreated while the first sync is still pending; the new instance must still swap in the
        // tabs once it completes.
        controller.recreate();
        idle();
        assertTrue(content(controller.get()) instanceof LoadingFragment);

        AppStart.settle(60000);

        assertTrue(content(controller.get()) instanceof SlidingTabsBasicFragment);
    }

    @Test
    public void theTabsShownAgainAfterAnotherScreenHoldOnlyTheirOwnPages() throws Exception {
        MainActivity main = start();
        AppStart.settle(60000);
        // Leaves the tabs for feedback; back then has the tabs fragment shown again.
        main.findViewById(R.id.toolbar_feedback_icon).performClick();
        idle();
        main.onBackPressed();
        idle();

        Fragment tabs = content(main);
        assertTrue(tabs instanceof SlidingTabsBasicFragment);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        // Any fragment with a view, other than the tabs, must be a page directly in this pager;
        // the message names that fragment's class.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertTrue(fragment.getClass().getSimpleName(), fragment == tabs || fragment.getView() == null
                    || fragment.getView().getParent() == pager);
        }
        GridView grid = pager.findViewById(R.id.gridview_news);
        // The pager's home grid must hold the same cell count as on first display.
        assertEquals(3 + count(NewsContract.CombinedEntry.buildCombinedWithLanguage("en")) - 1, grid.getCount());
    }

    @Test
    public void eachTabListsItsContent() throws Exception {
        MainActivity main = start();
        AppStart.settle(60000);
        // The strip's first child holds one view per tab, in order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("Home", "News", "Games", "Video"), Arrays.asList(
                text(tabs.getChildAt(0)), text(tabs.getChildAt(1)), text(tabs.getChildAt(2)), text(tabs.getChildAt(3))));
        // Clicked from the last tab back to the first, so that, starting on tab 0, every click
        // changes the page.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            idle();
            assertEquals(i, pager.getCurrentItem());
        }

        GridView news = page(main, NewsFragment.class).findViewById(R.id.gridview_news);
        // The news grid uses the same header layout as home: three cells plus one per article
        // after the first.
        assertEquals(3 + count(NewsContract.ArticleEntry.buildArticleWithLanguage("en")) - 1, news.getCount());
        ListView videos = page(main, VideoFragment.class).findViewById(R.id.listview_video);
        // The video list has one row per video and no header.
        assertEquals(count(NewsContract.VideoEntry.buildVideoWithLanguage("en")), videos.getCount());
        // The games page's item shows the game_ball text in its second child.
        assertEquals(context.getString(R.string.game_ball), text(
                ((ViewGroup) page(main, GamesFragment.class).findViewById(R.id.games_item)).getChildAt(1)));
    }

    @Test
    public void eachDrawerPositionOpensItsScreenAndBackReturns() throws Exception {
        // With the first sync marked done, the launch shows the tabs without any sync being run.
        Utility.setInitialSyncDone(context, true);
        // title, screen, tab shown or -1. Back leaves the app from the tabs (a root screen) and
        // returns home with the drawer open from the screens added from the drawer.
        Object[][] positions = {
                {"Home", SlidingTabsBasicFragment.class, 0},
                {"Language", LanguageSwitchFragment.class, -1},
                {"News", SlidingTabsBasicFragment.class, 1},
                {"Games", SlidingTabsBasicFragment.class, 2},
                {"Video", SlidingTabsBasicFragment.class, 3},
                {"Feedback", FeedbackFragment.class, -1},
                {"Terms & privacy", TermsAndPrivacyFragment.class, -1},
                {"Newsletter", NewsletterFragment.class, -1}};
        // A new activity per position, since back either finishes the last one or leaves its
        // drawer open.
        for (int position = 0; position < positions.length; position++) {
            MainActivity main = start();
            ListView drawer = main.findViewById(R.id.left_drawer);
            // The drawer rows must be in the table's order, so the loop index is also the click
            // position.
            assertEquals(positions[position][0], ((DrawerItem) drawer.getItemAtPosition(position)).getTitle());

            drawer.performItemClick(null, position, position);
            idle();

            Fragment screen = content(main);
            assertEquals(positions[position][1], screen.getClass());
            int tab = (int) positions[position][2];
            if (tab >= 0) {
                assertEquals(tab, ((ViewPager) screen.getView().findViewById(R.id.viewpager)).getCurrentItem());
            }
            main.onBackPressed();
            idle();
            assertEquals(tab >= 0, main.isFinishing());
            if (tab < 0) {
                assertTrue(content(main) instanceof SlidingTabsBasicFragment);
                // drawerOpen also runs the drawer's slide to its end before reading its state.
                assertTrue(drawerOpen(main));
            }
        }
    }

    @Test
    public void aHomeTileTapOpensTheArticleLiveMatchOrVideoItShows() throws Exception {
        MainActivity main = start();
        AppStart.settle(60000);
        Map<String, String[]> rows = new HashMap<>();
        try (Cursor cursor = query(NewsContract.CombinedEntry.buildCombinedWithLanguage("en"), HOME_COLUMNS)) {
            while (cursor.moveToNext()) {
                // title -> type, the slug the content uri carries, the video source
                rows.put(cursor.getString(4).toUpperCase(),
                        new String[]{cursor.getString(0), cursor.getString(5), cursor.getString(9)});
            }
        }
        GridView grid = main.findViewById(R.id.gridview_news);
        ListAdapter tiles = grid.getAdapter();
        // Adding to shown fails on a title seen on two tiles; the check after the loop fails on a
        // row with no tile.
        Set<String> shown = new HashSet<>();
        // Position 0 is the header; 1 and 2 are its row's placeholders.
        for (int position = 0; position < tiles.getCount(); position = position == 0 ? 3 : position + 1) {
            // The step goes 0, 3, 4 and on, so the two placeholders, which carry no title, are
            // never read.
            String title = title(tiles.getView(position, null, grid)).toUpperCase();
            assertTrue(title, rows.containsKey(title) && shown.add(title));
            String[] row = rows.get(title);
            // Uses the adapter's id for that position, as a real tap would.
            grid.performItemClick(null, position, tiles.getItemId(position));

            Intent opened = shadowOf(main).getNextStartedActivity();
            // Articles go to ArticleActivity and anything else to LiveActivity, unless the video
            // branch below picks a player.
            Class<?> screen = row[0].equals("article") ? ArticleActivity.class : LiveActivity.class;
            if (row[0].equals("video")) {
                // A source ending in .m3u8 or on streamable.com must open ExoPlayerActivity; any
                // other opens EmbeddedVideoActivity.
                screen = row[2].endsWith(".m3u8") || row[2].contains("streamable.com")
                        ? ExoPlayerActivity.class : EmbeddedVideoActivity.class;
                assertEquals(row[2], opened.getStringExtra("SRC"));
            } else {
                // Articles and live posts are passed as a URI extra whose path carries the row's
                // slug between slashes.
                assertTrue(opened.getParcelableExtra("URI").toString().contains("/" + row[1] + "/"));
            }
            // The title is the message, so a wrong screen names the tile.
            assertEquals(title, screen.getName(), opened.getComponent().getClassName());
        }
        assertEquals(rows.keySet(), shown);
    }

    @Test
    public void theGamesTabOpensTheGameFullScreen() {
        Utility.setInitialSyncDone(context, true);
        MainActivity main = start();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(2).performClick();
        idle();
        // Index 2 in the strip is Games; idle let the tab's page be created before it is looked
        // up.
        page(main, GamesFragment.class).findViewById(R.id.games_item).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // The game draws in an AnimatedView set as the first child of the window's content.
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof AnimatedView);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void anotherServerApiVersionBringsTheUpdateAlertOnTheNextStart() throws Exception {
        // The served version file is replaced before the app's first fetch.
        Files.write(data.resolve("version.json"), "{\"version\": 4}".getBytes(StandardCharsets.UTF_8));
        Utility.setInitialSyncDone(context, true);
        start();
        AppStart.settle(30000);
        // The first run, with its syncs, shows no alert; the next launch must show it.
        assertFalse(updateAlertShown());

        start();

        assertTrue(updateAlertShown());
    }

    @Test
    public void theListProjectionsReadTheColumnsOfTheHomeUnionAndTheDetailColumns() throws Exception {
        start();
        AppStart.settle(60000);
        Map<String, String[]> home = new HashMap<>();
        try (Cursor union = query(NewsContract.CombinedEntry.buildCombinedWithLanguage("en"), HOME_COLUMNS)) {
            while (union.moveToNext()) {
                String[] values = new String[union.getColumnCount()];
                for (int i = 0; i < values.length; i++) values[i] = union.getString(i);
                // Keyed by type plus column 3, which each list projection also has at index 3, so
                // a list row finds its home row.
                home.put(values[0] + values[3], values);
            }
        }
        // type, projection, its uri, how many leading columns the union shares, the detail columns
        // after them. The union names the type itself, so column 0 is left out.
        Object[][] lists = {
                {"article", ARTICLE_COLUMNS, NewsContract.ArticleEntry.buildArticleWithLanguage("en"), 9, "lead", "content"},
                {"live", LIVE_COLUMNS, NewsContract.LiveBlogArticleEntry.buildLiveWithLanguage("en"), 21, "lead", "content"},
                {"video", VIDEO_COLUMNS, NewsContract.VideoEntry.buildVideoWithLanguage("en"), 9, "video_source"}};
        for (Object[] list : lists) {
            String[] columns = (String[]) list[1];
            int shared = (int) list[3];
            // The names from index 4 on, as a String[] to use as a second projection.
            String[] detail = Arrays.copyOfRange(list, 4, list.length, String[].class);
            // Both queries use TestHost's _id order, so the two cursors walk the same items in
            // step.
            try (Cursor rows = query((Uri) list[2], columns); Cursor details = query((Uri) list[2], detail)) {
                assertTrue(rows.getCount() > 0);
                while (rows.moveToNext() && details.moveToNext()) {
                    String[] row = home.get(list[0] + rows.getString(3));
                    // Columns 1 to shared-1 must hold the union's values for the same item, e.g.
                    // 20 columns for live.
                    for (int i = 1; i < shared; i++) {
                        assertEquals(columns[i], row[i], rows.getString(i));
                    }
                    // The columns after the shared ones must equal the detail columns read by
                    // name, in the listed order.
                    for (int i = 0; i < detail.length; i++) {
                        assertEquals(detail[i], details.getString(i), rows.getString(shared + i));
                    }
                }
            }
        }
    }

    @Test
    public void theHeaderGridKeepsPlaceholdersOutOfReachAndFollowsItsAdapter() {
        // Inflated from the home layout to get the app's HeaderGridView without an activity.
        HeaderGridView grid = (HeaderGridView) LayoutInflater.from(context)
                .inflate(R.layout.fragment_home_collection, null).findViewById(R.id.gridview_news);
        grid.addHeaderView(new TextView(context));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("row 0", "row 1", "row 2"))) {
            @Override
            public int getCount() {
                // As the app's adapters: the header shows row 0, and an empty cursor gives -1.
                return super.getCount() - 1;
            }
        };
        grid.setAdapter(adapter);

        ListAdapter shown = grid.getAdapter();
        // One header, two placeholders and the adapter's count of 2 rows: 1 + 2 + 2 = 5.
        assertEquals(5, shown.getCount());
        assertTrue(shown.isEnabled(0));
        assertFalse(shown.isEnabled(1));
        assertFalse(shown.isEnabled(2));
        // Position 4 reads adapter index 2: cells after the three header cells start at row 1,
        // since the header shows row 0.
        assertEquals("row 2", shown.getItem(4));
        adapter.clear();
        // With the adapter's count at -1, the grid still has its three header cells, not 2.
        assertEquals(3, grid.getCount());
    }

    @Test
    public void backClosesAnOpenDrawerAndLeavesToolbarFeedbackWithoutReopeningIt() {
        Utility.setInitialSyncDone(context, true);
        MainActivity main = start();
        main.openDrawer();
        assertTrue(drawerOpen(main));
        // Back with the drawer open only closes it; the activity stays.
        main.onBackPressed();
        assertFalse(drawerOpen(main));

        main.findViewById(R.id.toolbar_feedback_icon).performClick();
        idle();
        assertTrue(content(main) instanceof FeedbackFragment);
        main.onBackPressed();
        idle();

        assertTrue(content(main) instanceof SlidingTabsBasicFragment);
        // Unlike screens opened from the drawer, back from the toolbar's feedback leaves the
        // drawer closed and keeps the activity.
        assertFalse(drawerOpen(main));
        assertFalse(main.isFinishing());
    }

    /**
     * Idling runs the main looper's queued work so the first fragment is in place before the test
     * reads it.
     */
    private MainActivity start() {
        MainActivity main = TestHost.launch();
        idle();
        return main;
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
    }

    private static View page(MainActivity main, Class<? extends Fragment> type) {
        // Pages are child fragments of the current content; a type with none there fails the test.
        for (Fragment fragment : content(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type.getSimpleName() + " is not a page");
    }

    /** Lets the drawer's slide finish, which Robolectric only moves on when asked to scroll. */
    private static boolean drawerOpen(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer to its scroller's position once the clock has advanced.
        main.mDrawerLayout.computeScroll();
        idle();
        return main.mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    private boolean updateAlertShown() {
        // Counts only a dialog still showing whose message is the API-version text; dialogs
        // dismissed earlier in the test do not count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null
                    && message.getText().toString().equals(context.getString(R.string.api_version_message))) {
                return true;
            }
        }
        return false;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the first shown thumbnail title in a tile or header. */
    private static String title(View view) {
        // Hidden views and their children are skipped, so a title not shown is never returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Depth-first, so the first thumbnail_title in child order wins.
        if (view.getId() == R.id.thumbnail_title) return text(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String title = title(((ViewGroup) view).getChildAt(i));
                if (title != null) return title;
            }
        }
        return null;
    }
}
