/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): estimates bandwidth. Only a type here; nothing is transferred.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
