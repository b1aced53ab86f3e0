package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

/** Stand-in for ExoPlayer 2.x's TrackSelectionArray: the group each renderer plays (null: none). */
public final class TrackSelectionArray {
    public final int length;
    private final TrackGroup[] selections;

    public TrackSelectionArray(TrackGroup... selections) {
        this.selections = selections;
        this.length = selections.length;
    }

    public TrackGroup get(int index) {
        return selections[index];
    }
}
