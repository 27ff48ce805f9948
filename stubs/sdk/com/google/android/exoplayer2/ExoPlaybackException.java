/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a playback error. Never raised here, since nothing is played.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException() {
    }
}
