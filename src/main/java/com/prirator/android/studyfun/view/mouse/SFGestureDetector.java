/*
 * Subclasses Android's GestureDetector without changing its behaviour: the three constructors pass
 * their arguments to the matching superclass constructors, and onTouchEvent hands each event to
 * the superclass, which calls back the given listener.
 */
package com.prirator.android.studyfun.view.mouse;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SFGestureDetector extends GestureDetector
{
    private static final int TAP_TIMEOUT = 3000;


    public SFGestureDetector(Context context, OnGestureListener listener) {
        super(context, listener);
    }

    public SFGestureDetector(Context context, OnGestureListener listener, Handler handler) {
        super(context, listener, handler);
    }

    public SFGestureDetector(Context context, OnGestureListener listener, Handler handler, boolean unused) {
        super(context, listener, handler, unused);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(ev);
    }


}
