/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the chosen tracks. Only a type here.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
