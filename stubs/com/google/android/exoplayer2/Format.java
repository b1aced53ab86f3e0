package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.x's Format: the fields the app reads (-1 when not applicable). */
public final class Format {
    public final String id, sampleMimeType, language;
    public final int bitrate, width, height;

    public Format(String id, String sampleMimeType, int bitrate, int width, int height, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }
}
