package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.x's AdaptiveTrackSelection: its factory (the stand-in does not adapt). */
public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
    }
}
