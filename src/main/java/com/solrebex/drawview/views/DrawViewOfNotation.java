package com.solrebex.drawview.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drawing view of the annotation overlay (SFDrawView). It draws, undoes and clears as
 * DrawView does; only its listener type is its own.
 */
public class DrawViewOfNotation extends DrawView {

    /**
     * Told of the touch points of each stroke, as DrawView.OnMoveDownPointListener is.
     */
    public interface OnMoveDownPointListener extends DrawView.OnMoveDownPointListener {
    }

    public DrawViewOfNotation(Context context) {
        super(context);
    }

    public DrawViewOfNotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
