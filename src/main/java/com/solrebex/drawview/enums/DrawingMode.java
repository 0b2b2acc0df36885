package com.solrebex.drawview.enums;

/**
 * What a touch on a DrawView does. Callers pick modes by ordinal (0 for the pen, 2 for the
 * eraser), so the order must stay as it is.
 */
public enum DrawingMode {
    /** Strokes are drawn in the set colour and width. */
    DRAW,
    /**
     * Text entry, which LocalDrawMoveBean has a field for. The view draws no text, so touches in
     * this mode are not taken.
     */
    TEXT,
    /** Strokes clear what was drawn under them, in the set width. */
    ERASER
}
