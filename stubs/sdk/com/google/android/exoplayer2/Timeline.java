/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the timeline of a media source. Only a type here; nothing is played.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {

        public Window() {
        }
    }
}
