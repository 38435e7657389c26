/*
 * A seek bar of whole values that draws its track, thumb and value, and maps touches to clamped
 * values for its listener.
 */
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry here serves: a horizontal
 * seek bar of whole values from android:min to android:max, showing its value above the thumb.
 * Only the members this app calls.
 */
public class IndicatorSeekBar extends View {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final int min;
    private final int max;
    private int progress;
    private OnSeekChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The range is read from android:min and android:max, while the library reads its own
        // isb_min and isb_max attributes.
        min = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID, "min", 0);
        max = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID, "max", 100);
        progress = min;
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(4 * dp);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, Math.round(value)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 16 * dp;
        float right = getWidth() - 16 * dp;
        float y = getHeight() * 0.7f;
        float x = left + (right - left) * (progress - min) / Math.max(1, max - min);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(0xFFFF4081);
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, 9 * dp, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(String.valueOf(progress), x, y - 16 * dp, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point is a seek too
            case MotionEvent.ACTION_MOVE:
                float left = 16 * dp;
                float width = Math.max(1f, getWidth() - 32 * dp);
                int value = Math.max(min, Math.min(max, min + Math.round((event.getX() - left) / width * (max - min))));
                if (value != progress) {
                    progress = value;
                    invalidate();
                    if (listener != null) {
                        listener.onSeeking(new SeekParams(this, progress, true));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
