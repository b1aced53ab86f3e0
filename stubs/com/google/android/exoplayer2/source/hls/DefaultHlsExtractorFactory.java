package com.google.android.exoplayer2.source.hls;

/** Stand-in for ExoPlayer 2.x's DefaultHlsExtractorFactory; the stand-in extracts nothing. */
public final class DefaultHlsExtractorFactory {
}
