package com.prirator.android.studyfun.view.popwindow;

import android.widget.PopupWindow;

/**
 * A pop-up list window; its owner closes it when its page goes away.
 */
public class ListPopWindow extends PopupWindow {

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }
}
