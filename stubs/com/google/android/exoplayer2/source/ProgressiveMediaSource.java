package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for ExoPlayer 2.x's ProgressiveMediaSource (a file played as one stream). */
public final class ProgressiveMediaSource extends BaseMediaSource {
    private ProgressiveMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        /**
         * Ignored here; ExoPlayer loads the media through this factory.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri);
        }
    }
}
