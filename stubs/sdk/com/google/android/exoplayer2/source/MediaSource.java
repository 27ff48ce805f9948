/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a source of media; getUri() tells which media it is.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
