/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the default extractors. Only a type here; nothing is extracted.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
