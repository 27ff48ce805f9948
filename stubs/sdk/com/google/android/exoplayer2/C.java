/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): constants.
 */
package com.google.android.exoplayer2;

public final class C {

    public static final int INDEX_UNSET = -1;

    private C() {
    }
}
