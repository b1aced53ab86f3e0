/*
 * Groups one season's episodes in insertion order. episodeCount is stored separately through its
 * setter and is not derived from the vector's size.
 */
package com.cyritor.cztv2.Models;

import java.io.Serializable;
import java.util.Vector;

public class SeasonChannels implements Serializable {
    private int episodeCount;
    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    private Vector<EpisodeChannels> episodeChannels = new Vector<EpisodeChannels>();

    public void addEpisode(EpisodeChannels channel) {
        episodeChannels.add(channel);
    }

    public Vector<EpisodeChannels> getEpisodes() {
        return episodeChannels;
    }
}
