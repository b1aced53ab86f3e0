package com.cyritor.cztv2;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * One row of a player track list: the group within the renderer's groups, the renderer and the
 * label shown, plus the row marked as selected (the first row until a track is picked). The
 * "disable" row has group and renderer -1 and no groups.
 */
public class ExoTrackClass {
    private final int trackGroupIndex;
    private final TrackGroupArray trackGroups;
    private final int rendererIndex;
    private final String label;
    private int selectedItemIs = 0;

    public ExoTrackClass(int trackGroupIndex, TrackGroupArray trackGroups, int rendererIndex, String label) {
        this.trackGroupIndex = trackGroupIndex;
        this.trackGroups = trackGroups;
        this.rendererIndex = rendererIndex;
        this.label = label;
    }

    /**
     * -1 on the disable row, so check it before using it as an index into getTrackGroups.
     */
    public int getTrackGroupIndex() {
        return trackGroupIndex;
    }

    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    public int getRendererIndex() {
        return rendererIndex;
    }

    public String getLabel() {
        return label;
    }

    public int getSelectedItemIs() {
        return selectedItemIs;
    }

    /**
     * Not checked against the number of rows.
     */
    public void setSelectedItemIs(int selectedItemIs) {
        this.selectedItemIs = selectedItemIs;
    }
}
