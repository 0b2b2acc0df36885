/*
 * Two int codes for page-flip direction, 0 and 1.
 */
package com.prirator.android.studyfun.constant;

public interface FlipDirection {
    int LEFT_TO_RIGHT = 0;
    int RIGHT_TO_LEFT = 1;
}
