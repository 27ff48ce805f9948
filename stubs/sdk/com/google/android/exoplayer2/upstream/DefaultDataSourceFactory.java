/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the default data source factory. Only a type here; nothing is read.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
