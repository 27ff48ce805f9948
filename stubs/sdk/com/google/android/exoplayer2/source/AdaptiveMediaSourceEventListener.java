/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): events of an adaptive (HLS) source. Only a type here; none are raised.
 */
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {
}
