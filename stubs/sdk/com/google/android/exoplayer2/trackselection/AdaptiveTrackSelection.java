/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): bandwidth-adaptive track choice. Only a type here; nothing is played.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
