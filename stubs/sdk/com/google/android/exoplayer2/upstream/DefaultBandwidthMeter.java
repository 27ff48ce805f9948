/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the default bandwidth meter. Only a type here; nothing is transferred.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    public DefaultBandwidthMeter() {
    }
}
