/*
 * Holds three integer codes for board types: black 1, green 2, white 3.
 */
package com.prirator.android.studyfun.constant.event;

public interface BoardType {

    /**
     * 绿板
     */
    int GREEN = 2;

    /**
     * 白板
     */
    int WHITE = 3;

    /**
     * 黑板
     */
    int BLACK = 1;
}
