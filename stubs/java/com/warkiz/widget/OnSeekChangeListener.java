package com.warkiz.widget;

/**
 * Stand-in for IndicatorSeekBar's listener (com.warkiz.widget, not served): told of each value a
 * drag reaches and of the drag's start and end.
 */
public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
