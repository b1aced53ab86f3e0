package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the warkiz IndicatorSeekBar: a small working seek bar. It draws a track, the
 * progress and a thumb (unless hidden), follows touches (reporting them as from the user) and
 * draws the indicator text over the thumb while the indicator's content view is visible;
 * "${PROGRESS}" in the text format stands for the progress.
 */
public class IndicatorSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Indicator indicator;
    private float max = 100, progress;
    private boolean thumbHidden;
    private String indicatorTextFormat = "${PROGRESS}";
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        // XML attributes are ignored in this stub; the library reads its max, progress, colours
        // and indicator settings from them.
        super(context, attrs);
        indicator = new Indicator(context);
        setFocusable(true);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void hideThumb(boolean hide) {
        thumbHidden = hide;
        invalidate();
    }

    public void setIndicatorTextFormat(String format) {
        indicatorTextFormat = format;
        indicator.getContentView().setText(indicatorText());
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        setProgress(Math.min(progress, max));
    }

    public void setProgress(float progress) {
        change(progress, false);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    private String indicatorText() {
        // Only ${PROGRESS} is filled in here; the library also replaces ${TICK_TEXT} with the
        // tick's text.
        return indicatorTextFormat.replace("${PROGRESS}", String.valueOf(Math.round(progress)));
    }

    private void change(float value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        if (value == progress) return;
        progress = value;
        indicator.getContentView().setText(indicatorText());
        invalidate();
        if (listener != null) listener.onSeeking(new SeekParams(this, progress, fromUser));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3 * paint.getTextSize());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = getHeight() / 4f, y = getHeight() * 0.75f, width = getWidth() - 2 * pad;
        float x = pad + (max > 0 ? width * progress / max : 0);
        paint.setStrokeWidth(pad / 3);
        // Colours are fixed in this stub; the library takes them from its XML attributes.
        paint.setColor(Color.GRAY);
        canvas.drawLine(x, y, pad + width, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(pad, y, x, y, paint);
        if (!thumbHidden) canvas.drawCircle(x, y, pad / 1.5f, paint);
        if (indicator.getContentView().getVisibility() == VISIBLE) {
            String text = indicatorText();
            canvas.drawText(text, Math.max(0, x - paint.measureText(text) / 2), paint.getTextSize(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = getHeight() / 4f, width = getWidth() - 2 * pad;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                // falls through: the touch also moves the thumb
            case MotionEvent.ACTION_MOVE:
                if (width > 0) change((event.getX() - pad) / width * max, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
