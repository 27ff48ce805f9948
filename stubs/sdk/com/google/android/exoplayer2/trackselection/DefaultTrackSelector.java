/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the default track selector. Only a type here; nothing is played.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
