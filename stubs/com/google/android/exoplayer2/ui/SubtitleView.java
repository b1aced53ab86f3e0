package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

/** Stand-in for ExoPlayer 2.x's SubtitleView: a plain View keeping its caption style (no cues arrive). */
public class SubtitleView extends View {
    private CaptionStyleCompat style;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        invalidate();
    }
}
