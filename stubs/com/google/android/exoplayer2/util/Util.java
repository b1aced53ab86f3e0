package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

/** Stand-in for ExoPlayer 2.x's Util: the user agent. */
public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "?";
        }
        // Fixed here; ExoPlayer appends its own running library version.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.11.8";
    }
}
