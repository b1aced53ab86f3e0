package com.cyritor.cztv2.Utils;

/** Time and progress helpers of the players. */
public class Utilities {

    /** "m:ss", or "h:mm:ss" from an hour on. */
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        // For example, 3,725,000 ms is 3725 s, which gives h 1, m 2, s 5 and "1:02:05". 125,000 ms
        // gives "2:05".
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }

    /** The current position as a percentage of the total; 0 for no total. */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0)
            return 0;
        // Multiplied before dividing so whole percentages survive: 30,000 of 120,000 ms is 25.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /** A percentage of the total duration, in milliseconds. */
    public int progressToTimer(int progress, long totalDuration) {
        // totalDuration is a long, so the product is taken in long. For example, 25 of 120,000 ms
        // is 30,000.
        return (int) (totalDuration * progress / 100);
    }
}
