package com.cyritor.cztv2.Models;

/** A season of a player-API series and how many episodes it has. */
public class SeasonInfo {

    private int seasonNumber;
    private int episodesCount;

    /**
     * Both values are stored as given; nothing checks that they are positive.
     */
    public SeasonInfo(int seasonNumber, int episodesCount) {
        this.seasonNumber = seasonNumber;
        this.episodesCount = episodesCount;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public int getEpisodesCount() {
        return episodesCount;
    }
}
