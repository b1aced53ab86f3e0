package com.warkiz.widget;

/** Stand-in for the warkiz IndicatorSeekBar's SeekParams: one progress change. */
public class SeekParams {
    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final float progressFloat;
    public final boolean fromUser;

    /**
     * No thumb position or tick text here, unlike the library.
     */
    SeekParams(IndicatorSeekBar seekBar, float progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progressFloat = progress;
        this.progress = Math.round(progress);
        this.fromUser = fromUser;
    }
}
