/*
 * Draws a horizontal track with a highlighted range between two circular thumbs and an optional
 * vertical marker, and lets the user drag either thumb. Values are milliseconds. valueToX and
 * xToValue map them linearly onto the view's width, leaving one thumb radius free at each end. A
 * touch down picks the nearer thumb into selectedThumb. Each move turns the x position back into a
 * value and passes it to setLeftProgress or setRightProgress, which clamp it, redraw and call the
 * listener. Up or cancel clears the selection.
 */
package com.renvomex.slideshowmaker.moviemaker.song;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range bar in milliseconds (0..maxValue) with a marker for the playing position.
 * Dragging a thumb, or setting a progress, reports the range to the listener.
 */
public class AudioSliceSeekBar2 extends View {

    public interface SeekBarChangeListener {
        void onRangeChanged(int leftProgress, int rightProgress);
    }

    public SeekBarChangeListener listener;
    public int maxValue = 100;
    public int leftProgress;
    public int rightProgress = 100;
    /** 0 none, 1 the left thumb, 2 the right thumb, while it is dragged. */
    public int selectedThumb;
    public boolean sliceBlocked;
    /** Playing position in ms, or -1 when hidden. */
    public int playingProgress = -1;
    public final float thumbRadius;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioSliceSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels. The track is inset by this radius at both ends so whole
        // thumbs fit, and the stroke width is half of it.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(thumbRadius / 2);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setMaxValue(int maxValue) {
        // Kept at 1 or more because valueToX divides by it. Lowering it pulls both thumbs down by
        // the same clamp, so left stays at or below right.
        this.maxValue = Math.max(1, maxValue);
        leftProgress = Math.min(leftProgress, this.maxValue);
        rightProgress = Math.min(rightProgress, this.maxValue);
        invalidate();
    }

    public void setLeftProgress(int progress) {
        // Clamped to 0..rightProgress so the thumbs never cross. The listener is called on every
        // call, even when the value stays the same.
        leftProgress = Math.max(0, Math.min(progress, rightProgress));
        notifyRange();
    }

    public void setRightProgress(int progress) {
        // Clamped to leftProgress..maxValue. With left 1000 and max 5000, a request of 500 gives
        // 1000 and a request of 9000 gives 5000.
        rightProgress = Math.max(leftProgress, Math.min(progress, maxValue));
        notifyRange();
    }

    /** While blocked, the thumbs cannot be dragged. */
    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void showPlayingProgress(int progress) {
        playingProgress = progress;
        invalidate();
    }

    public void hidePlayingProgress() {
        playingProgress = -1;
        invalidate();
    }

    public void notifyRange() {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(leftProgress, rightProgress);
        }
    }

    public float valueToX(int value) {
        // Example: width 220 px, radius 10, maxValue 1000 and value 500 give 10 + 200 * 500 / 1000
        // = 110.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / (float) maxValue;
    }

    public int xToValue(float x) {
        // At least 1, so a view not yet laid out (width 0) never divides by zero or by a negative
        // width.
        float width = Math.max(1, getWidth() - 2 * thumbRadius);
        // Inverse of valueToX with the fraction clamped to 0..1. In the example above, x 110 gives
        // 100 / 200 = 0.5, so 500; touches past either end give 0 or maxValue.
        return Math.round(Math.max(0, Math.min(1, (x - thumbRadius) / width)) * maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to four thumb radii so the circles have room; width follows the parent's
        // spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = valueToX(leftProgress);
        float right = valueToX(rightProgress);
        paint.setColor(Color.LTGRAY);
        // Drawing order matters: the full grey track, then the chosen range over it, then the
        // marker, and the thumbs last so they sit on top.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(63, 81, 181));
        canvas.drawLine(left, y, right, y, paint);
        if (playingProgress >= 0) {
            float x = valueToX(playingProgress);
            paint.setColor(Color.rgb(255, 64, 129));
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        paint.setColor(selectedThumb == 1 ? Color.rgb(255, 152, 0) : Color.rgb(48, 63, 159));
        canvas.drawCircle(left, y, thumbRadius, paint);
        paint.setColor(selectedThumb == 2 ? Color.rgb(255, 152, 0) : Color.rgb(48, 63, 159));
        canvas.drawCircle(right, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(event.getX() - valueToX(leftProgress));
                float toRight = Math.abs(event.getX() - valueToX(rightProgress));
                // A touch more than three radii from both thumbs is not taken, so the event goes
                // on to other views.
                if (Math.min(toLeft, toRight) > thumbRadius * 3) {
                    return false;
                }
                // With both thumbs at one spot, a touch right of it takes the right thumb.
                selectedThumb = toLeft < toRight || (toLeft == toRight && event.getX() < valueToX(leftProgress)) ? 1 : 2;
                // Stops a scrolling parent from taking over the gesture once a thumb is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move event sets a value and so calls the listener, many times during one
                // drag.
                if (selectedThumb == 1) {
                    setLeftProgress(xToValue(event.getX()));
                } else if (selectedThumb == 2) {
                    setRightProgress(xToValue(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight colour that onDraw gives the selected thumb.
                selectedThumb = 0;
                invalidate();
                return true;
        }
        return false;
    }
}
