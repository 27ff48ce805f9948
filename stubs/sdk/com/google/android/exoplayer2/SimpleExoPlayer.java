/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the player. It decodes and shows nothing: it holds the media source and its
 * settings and reports player states to its listeners (onPlayerStateChanged): prepare gives
 * BUFFERING at once and READY on the next turn of the creating thread's looper; setPlayWhenReady
 * reports the new flag; release gives IDLE. The position stays where seekTo put it.
 * getMediaSource() lets tests read what was prepared.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler handler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private MediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void prepare(final MediaSource source) {
        if (released) {
            return;
        }
        mediaSource = source;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && mediaSource == source && state == STATE_BUFFERING) {
                    setState(STATE_READY);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void setRepeatMode(int repeatMode) {
        // Nothing plays here, so there is nothing to repeat.
    }

    public void setVolume(float volume) {
        // Nothing is heard here.
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getContentPosition() {
        return positionMs;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /** Idempotent: a second call does nothing. */
    public void release() {
        if (released) {
            return;
        }
        mediaSource = null;
        handler.removeCallbacksAndMessages(null);
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
        released = true;
        listeners.clear();
    }

    private void setState(int state) {
        this.state = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
