package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Stand-in for ExoPlayer 2.x's MappingTrackSelector: maps the prepared media's track groups to the
 * player's renderers and picks one group for each renderer.
 */
public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;
    private Runnable invalidationListener;

    public static final class MappedTrackInfo {
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTrackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }

    /** Called by the player: invalidationListener runs when the selection parameters change. */
    public final void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /** Called by the player with each renderer's track groups (null clears the mapping). */
    public final TrackSelectionArray selectTracks(TrackGroupArray[] rendererTrackGroups) {
        if (rendererTrackGroups == null) {
            currentMappedTrackInfo = null;
            return null;
        }
        // The caller assigns groups to renderers here; ExoPlayer maps them itself by what each
        // renderer supports.
        currentMappedTrackInfo = new MappedTrackInfo(rendererTrackGroups);
        TrackGroup[] selected = new TrackGroup[rendererTrackGroups.length];
        for (int i = 0; i < selected.length; i++) {
            int group = selectGroup(i, rendererTrackGroups[i]);
            selected[i] = group < 0 ? null : rendererTrackGroups[i].get(group);
        }
        return new TrackSelectionArray(selected);
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** The group index the renderer plays, or -1 for none. */
    protected abstract int selectGroup(int rendererIndex, TrackGroupArray groups);

    protected final void invalidate() {
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }
}
