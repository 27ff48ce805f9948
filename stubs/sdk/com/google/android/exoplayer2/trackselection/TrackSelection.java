/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a chosen track. Only a type here.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
