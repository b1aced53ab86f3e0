package com.google.android.exoplayer2.upstream;

import android.content.Context;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;

/** Stand-in for ExoPlayer 2.x's DefaultDataSourceFactory: wraps the HTTP factory; loads nothing. */
public final class DefaultDataSourceFactory {
    public final OkHttpDataSourceFactory baseFactory;

    /**
     * The bandwidth meter is ignored; ExoPlayer reports transfers to it.
     */
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, OkHttpDataSourceFactory baseFactory) {
        this.baseFactory = baseFactory;
    }
}
