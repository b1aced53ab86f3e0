package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Arrays;

/**
 * Stand-in for ExoPlayer 2.x's BaseMediaSource. It reads nothing over the network: the media is
 * described from its URI alone. A URI with a path and the scheme http, https, rtmp, rtsp, udp or
 * file is a 90-minute movie with one 1280x720 H.264 video track, the audio tracks "en" and "fr"
 * and an "en" SubRip subtitle track; any other URI is unreadable and the player reports an error.
 */
public abstract class BaseMediaSource {
    public static final long DURATION_MS = 90 * 60 * 1000L;
    public final Uri uri;

    protected BaseMediaSource(Uri uri) {
        this.uri = uri;
    }

    public boolean isReadable() {
        return uri != null && uri.getLastPathSegment() != null && uri.getScheme() != null
                && Arrays.asList("http", "https", "rtmp", "rtsp", "udp", "file").contains(uri.getScheme().toLowerCase());
    }

    /** The track groups of the video, audio and text renderers, in that order. */
    public TrackGroupArray[] rendererTrackGroups() {
        return new TrackGroupArray[]{
                new TrackGroupArray(new TrackGroup(new Format("1", MimeTypes.VIDEO_H264, 2500000, 1280, 720, null))),
                new TrackGroupArray(new TrackGroup(new Format("2", MimeTypes.AUDIO_AAC, 128000, -1, -1, "en")),
                        new TrackGroup(new Format("3", MimeTypes.AUDIO_AAC, 128000, -1, -1, "fr"))),
                new TrackGroupArray(new TrackGroup(new Format("4", MimeTypes.APPLICATION_SUBRIP, -1, -1, -1, "en")))};
    }
}
