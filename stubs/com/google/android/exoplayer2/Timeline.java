package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.x's Timeline: one period of the prepared media's duration. */
public final class Timeline {
    public final long durationMs;

    public Timeline(long durationMs) {
        this.durationMs = durationMs;
    }
}
