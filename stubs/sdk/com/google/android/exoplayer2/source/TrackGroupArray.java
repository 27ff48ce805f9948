/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the tracks of a source. Only a type here.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
