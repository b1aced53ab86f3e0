package com.warkiz.widget;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the warkiz IndicatorSeekBar's Indicator: the text shown over the thumb. */
public class Indicator {
    private final TextView contentView;

    Indicator(Context context) {
        contentView = new TextView(context);
    }

    public TextView getContentView() {
        return contentView;
    }
}
