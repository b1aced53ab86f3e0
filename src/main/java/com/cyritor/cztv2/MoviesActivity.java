package com.cyritor.cztv2;

/** The episode last opened from the season/episode screen, for the player. */
public class MoviesActivity {
    /**
     * These are static, so there is one value for the whole process, kept until something
     * overwrites it.
     */
    public static String childEpisodeNum = "";
    public static boolean ifChildEpisode;
}
