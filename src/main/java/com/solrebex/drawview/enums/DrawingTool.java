package com.solrebex.drawview.enums;

/**
 * The shape a stroke is drawn with. Every stroke of the view is a free-hand pen line.
 */
public enum DrawingTool {
    PEN
}
