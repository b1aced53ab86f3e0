package com.google.android.exoplayer2.ext.okhttp;

import okhttp3.Call;

/** Stand-in for ExoPlayer 2.x's OkHttp extension data source factory; the stand-in loads nothing. */
public final class OkHttpDataSourceFactory {
    public final Call.Factory callFactory;
    public final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }
}
