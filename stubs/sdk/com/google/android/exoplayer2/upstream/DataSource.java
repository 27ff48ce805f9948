/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): reads media data. Only a type here; nothing is read.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
