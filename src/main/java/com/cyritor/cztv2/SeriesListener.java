package com.cyritor.cztv2;

/** Told which serie of a VOD item the user opened, or that the choice was cancelled. */
public interface SeriesListener {
    void onOpenSerie(String cmd);

    /**
     * Called instead of onOpenSerie when no serie is chosen.
     */
    void onCancelSerie();
}
