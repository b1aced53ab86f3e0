package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.x's PlaybackParameters; the stand-in player always plays at speed 1. */
public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
