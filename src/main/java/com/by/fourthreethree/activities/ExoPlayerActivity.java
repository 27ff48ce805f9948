/*
 * Builds a new ExoPlayer each time the screen becomes visible and releases it when the screen is
 * hidden. initializePlayer wires one bandwidth meter into both the data source and the adaptive
 * track selector, then resolves the source asynchronously and prepares the player with it.
 * releasePlayer cancels that lookup before freeing the player, so no stale result reaches a dead
 * player. No playback position is saved across a stop, and only the buffering state drives the
 * progress view.
 */
package com.by.fourthreethree.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.by.fourthreethree.R;
import com.by.fourthreethree.fragments.BaseArticleDetailFragment;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * Plays an HLS playlist or a streamable.com video full screen. The source comes in the "SRC" extra
 * and is resolved as the article video advert resolves its own. The player is built on start and
 * released on stop.
 */
public class ExoPlayerActivity extends BaseActivity implements Player.EventListener {

    private SimpleExoPlayerView mExoPlayerView;
    private View mVideoProgress;
    /**
     * Non-null only between initializePlayer and releasePlayer; the lookup callback checks it
     * before preparing.
     */
    private SimpleExoPlayer player;
    /**
     * Subscription for the source lookup of the current start, disposed in releasePlayer.
     */
    private Disposable mSourceLookup;
    /**
     * Read once; getString with a default yields "" when the key is missing from the extras
     * bundle.
     */
    private String mVideoSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        mExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        mVideoProgress = findViewById(R.id.video_progress);
        mVideoSource = getIntent().getExtras().getString(EmbeddedVideoActivity.SRC, "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    private void initializePlayer() {
        // The same meter is the data source's transfer listener, so it measures downloaded bytes,
        // and feeds the adaptive selection, which picks a bitrate from that estimate.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(this,
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));
        player.addListener(this);
        // Playback begins as soon as a source is prepared, with no tap needed.
        player.setPlayWhenReady(true);
        mExoPlayerView.setPlayer(player);
        // Shown during the lookup; once prepared, onPlayerStateChanged takes over its visibility.
        mVideoProgress.setVisibility(View.VISIBLE);

        // The lookup runs on the io scheduler and results come back on the main thread, where
        // views and the player may be touched; new Handler() binds to the main looper because
        // onStart runs on it.
        mSourceLookup = BaseArticleDetailFragment.getMediaSource(mVideoSource, dataSourceFactory, new Handler())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaSource -> {
                    // The player may already have been released by onStop before the source
                    // arrives.
                    if (player != null) player.prepare(mediaSource);
                }, throwable -> {
                    mVideoProgress.setVisibility(View.GONE);
                    // An HttpException means the server answered with an error status, shown as
                    // video not found; any other failure gets the generic video error.
                    BaseArticleDetailFragment.showErrorDialog(this, throwable instanceof HttpException ?
                            getString(R.string.err_video_not_found) :
                            getString(R.string.err_video));
                });
    }

    private void releasePlayer() {
        // A lookup still running would otherwise prepare a released player or show a dialog on a
        // stopped screen.
        if (mSourceLookup != null) mSourceLookup.dispose();
        if (player != null) {
            player.release();
            // Nulling marks the player released, so the lookup check and a second release both
            // skip it.
            player = null;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The progress indicator shows only while buffering.
        mVideoProgress.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    /**
     * The remaining listener callbacks are required by Player.EventListener and do nothing here.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    /**
     * Playback errors after prepare show no dialog; only lookup failures reach showErrorDialog.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }
}
