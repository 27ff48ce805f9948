/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): playback speed and pitch. Only a type here.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
