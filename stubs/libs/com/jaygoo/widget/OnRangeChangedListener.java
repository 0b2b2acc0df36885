// Stand-in for com.jaygoo.widget.OnRangeChangedListener of the Jay-Goo RangeSeekBar library,
// which no package registry serves. Written from its callers in this project.
package com.jaygoo.widget;

/**
 * Told when a RangeSeekBar's values change and when a drag on it starts and ends.
 */
public interface OnRangeChangedListener {
    /**
     * @param isFromUser true for a drag, false for a change through setProgress
     */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
