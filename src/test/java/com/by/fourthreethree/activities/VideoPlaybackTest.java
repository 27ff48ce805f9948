/*
 * Robolectric tests that take the app from a new install to a tapped entry in the Video tab and
 * check which player screen starts and what it loads. tapVideo launches MainActivity, lets the
 * start's syncs settle, opens drawer item 4, waits for the video list to fill, finds the row by
 * title in the adapter's cursor and returns the intent that the tap started without launching it.
 * play checks that this intent targets ExoPlayerActivity, builds that activity from it and idles
 * until the player is ready. The remaining tests build EmbeddedVideoActivity, or ExoPlayerActivity
 * with a hand-made intent, and inspect what they load.
 */
package com.by.fourthreethree.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.by.fourthreethree.AppStart;
import com.by.fourthreethree.R;
import com.by.fourthreethree.TestHost;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static com.by.fourthreethree.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video tapped in the Video tab after the start's sync plays in ExoPlayerActivity (HLS
 * and streamable.com sources) or in EmbeddedVideoActivity (any other source).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    /**
     * Application context, used to build intents and resolve string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's launch and sync start from the install that
        // TestHost.newInstall prepares.
        TestHost.newInstall();
    }

    @Test
    public void anHlsVideoPlaysInThePlayerUntilItStops() throws Exception {
        // play returns only after the player reports STATE_READY, so the assertions below see a
        // prepared source.
        ActivityController<ExoPlayerActivity> player = play(tapVideo("Match highlights"));
        SimpleExoPlayer exo = ((SimpleExoPlayerView) player.get().findViewById(R.id.player_view)).getPlayer();

        // An HLS entry gets an HlsMediaSource whose URI is the served .m3u8 address as it stands.
        assertTrue(exo.getMediaSource() instanceof HlsMediaSource);
        assertEquals("https://api.newsapp.example/media/hls/highlights.m3u8", exo.getMediaSource().getUri().toString());
        assertTrue(exo.getPlayWhenReady());
        // Once the player is ready, the loading indicator is hidden.
        assertEquals(View.GONE, player.get().findViewById(R.id.video_progress).getVisibility());

        // Pausing and then stopping the activity releases playback: the player falls back to
        // STATE_IDLE and holds no media source, so a stopped screen keeps no stream open.
        player.pause().stop();
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
        assertNull(exo.getMediaSource());
    }

    @Test
    public void aStreamableVideoPlaysItsMp4() throws Exception {
        // This entry's source is a streamable.com page, but the player plays the direct mp4
        // address on the streamable API host, through ExtractorMediaSource rather than HLS.
        SimpleExoPlayer exo = ((SimpleExoPlayerView) play(tapVideo("Goal of the week")).get()
                .findViewById(R.id.player_view)).getPlayer();

        assertTrue(exo.getMediaSource() instanceof ExtractorMediaSource);
        assertEquals("https://api.streamable.com/media/k3x9q.mp4", exo.getMediaSource().getUri().toString());
    }

    @Test
    public void anUnknownStreamableCodeShowsVideoNotFound() throws Exception {
        // The intent is built by hand because no list entry carries this code. The extra key is
        // EmbeddedVideoActivity.SRC, which ExoPlayerActivity also reads.
        Intent intent = new Intent(context, ExoPlayerActivity.class)
                .putExtra(EmbeddedVideoActivity.SRC, "https://streamable.com/zz404");
        Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup();
        // The lookup of the code finishes after setup returns, so the test idles until a dialog
        // exists before reading it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message view must show the resolved err_video_not_found string.
        assertEquals(context.getString(R.string.err_video_not_found),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void anyOtherSourceOpensTheEmbeddedPlayerPage() throws Exception {
        // This entry's source is neither HLS nor streamable.com, so the tap starts
        // EmbeddedVideoActivity instead of the player.
        Intent intent = tapVideo("Interview with the coach");
        assertEquals(EmbeddedVideoActivity.class.getName(), intent.getComponent().getClassName());

        EmbeddedVideoActivity embedded = Robolectric.buildActivity(EmbeddedVideoActivity.class, intent).setup().get();
        // The page is loaded through loadDataWithBaseURL, so the shadow's last such call holds
        // both the base URL and the generated HTML.
        ShadowWebView.LoadDataWithBaseURL page =
                shadowOf((WebView) embedded.findViewById(R.id.webview_video)).getLastLoadDataWithBaseURL();
        // The base URL is the API origin, and the HTML carries the source address in a src
        // attribute.
        assertEquals("https://api.newsapp.example", page.baseUrl);
        assertTrue(page.data.contains("src=\"https://api.newsapp.example/media/embed/coach-interview.html\""));
    }

    /** Starts the app, runs its syncs, opens the Video tab from the drawer and taps the video. */
    private Intent tapVideo(String title) throws Exception {
        // The drawer is used only after settle lets the start's syncs finish, so the Video list
        // has data to show.
        MainActivity main = TestHost.launch();
        AppStart.settle(60000);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
        // The Video tab's list exists only after the drawer click has taken effect, and it has
        // rows only once its cursor is loaded. The wait checks both.
        idleUntil(() -> main.findViewById(R.id.listview_video) != null
                && ((ListView) main.findViewById(R.id.listview_video)).getCount() > 0);

        ListView list = main.findViewById(R.id.listview_video);
        Cursor cursor = ((CursorAdapter) list.getAdapter()).getCursor();
        cursor.moveToFirst();
        // Column 4 of the cursor holds the title. The loop walks the rows until the title matches.
        // If the cursor runs out first, the test fails with the title as its message instead of
        // tapping a wrong row.
        while (!cursor.getString(4).equals(title)) {
            assertTrue(title, cursor.moveToNext());
        }
        // The cursor position is used as the list position, and the started intent is read back
        // from the main activity's shadow rather than launched.
        list.performItemClick(null, cursor.getPosition(), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ActivityController<ExoPlayerActivity> play(Intent intent) throws Exception {
        assertEquals(ExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume before the player view is
        // read.
        ActivityController<ExoPlayerActivity> controller = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup();
        SimpleExoPlayerView view = controller.get().findViewById(R.id.player_view);
        // Waiting for STATE_READY confirms that the source has been prepared, not merely set.
        idleUntil(() -> view.getPlayer().getPlaybackState() == Player.STATE_READY);
        return controller;
    }
}
