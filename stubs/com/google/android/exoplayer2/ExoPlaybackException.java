package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.x's ExoPlaybackException: a source that cannot be played. */
public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
