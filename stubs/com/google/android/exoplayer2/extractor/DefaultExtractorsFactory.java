package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer 2.x's DefaultExtractorsFactory: keeps the TS flags; extracts nothing. */
public final class DefaultExtractorsFactory {
    private int tsExtractorFlags;

    public DefaultExtractorsFactory setTsExtractorFlags(int flags) {
        tsExtractorFlags = flags;
        return this;
    }
}
