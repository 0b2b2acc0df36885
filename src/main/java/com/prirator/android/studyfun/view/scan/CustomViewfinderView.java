package com.prirator.android.studyfun.view.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * The scanner's viewfinder, which can be paused: while paused only the dimmed mask around the
 * scan frame is drawn, with no moving laser line, and nothing is redrawn until resume().
 */
public class CustomViewfinderView extends ViewfinderView {

    private boolean mPaused;

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
        mPaused = true;
        invalidate();
    }

    public void resume() {
        mPaused = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mPaused) {
            // The library's drawing schedules its own next frame.
            super.onDraw(canvas);
            return;
        }
        refreshSizes();
        if (framingRect == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, framingRect.top, paint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, paint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, paint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, paint);
    }
}
