package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.x's TrackSelection: its factory type. */
public interface TrackSelection {
    interface Factory {
    }
}
