/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): picks the tracks to play. Only a type here; nothing is played.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
