/*
 * Holds the chosen drawing tool, the pen's width and color, and the eraser's width as a
 * serializable value object. The tool and the color are plain strings and both widths are ints,
 * and nothing here checks their content or range.
 */
package com.solrebex.drawview.dictionaries;

import java.io.Serializable;

/**
 * Clase que guarda la información de la herramienta usada (Lápiz/Borrador), el ancho utilizado y el color.
 */

public class DrawPaintInfo implements Serializable {

    // Propiedades
    private String isPenOrEraser;
    private int penWidth;
    private String penColor;
    /**
     * The eraser width is kept in its own field beside the pen width, so setting one never changes
     * the other.
     */
    private int eraserWidth;

    // Constructor
    public DrawPaintInfo() { }

    /**
     * Stores the four values as given, with no checks. The no-argument constructor instead leaves
     * both strings null and both widths at 0.
     */
    public DrawPaintInfo(String isPenOrEraser, int penWidth, String penColor, int eraserWidth) {
        this.isPenOrEraser = isPenOrEraser;
        this.penWidth = penWidth;
        this.penColor = penColor;
        this.eraserWidth = eraserWidth;
    }

    // Getter and setter methods
    public String getIsPenOrEraser() {
        return isPenOrEraser;
    }

    public void setIsPenOrEraser(String isPenOrEraser) {
        this.isPenOrEraser = isPenOrEraser;
    }

    public int getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    public String getPenColor() {
        return penColor;
    }

    public void setPenColor(String penColor) {
        this.penColor = penColor;
    }

    public int getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(int eraserWidth) {
        this.eraserWidth = eraserWidth;
    }
}
