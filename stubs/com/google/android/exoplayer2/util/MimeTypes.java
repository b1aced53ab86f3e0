package com.google.android.exoplayer2.util;

/** Stand-in for ExoPlayer 2.x's MimeTypes. */
public final class MimeTypes {
    public static final String VIDEO_H264 = "video/avc";
    public static final String AUDIO_AAC = "audio/mp4a-latm";
    public static final String APPLICATION_SUBRIP = "application/x-subrip";
    public static final String APPLICATION_CEA608 = "application/cea-608";

    private MimeTypes() {
    }
}
