package com.prirator.android.studyfun.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * The window the annotation board is shown in, over the given parent. The listener hears of a
 * close the user made (Back); a close through dismiss() is not reported, so that the caller
 * decides whether the PC is told.
 */
public class NotationPopupWindow {

    private final RelativeLayout mParent;
    private final PopupWindow mPopupWindow;
    private PopupWindow.OnDismissListener mListener;
    private boolean mDismissByCaller;
    private final boolean mMatchWidth;
    private final boolean mMatchHeight;

    public NotationPopupWindow(RelativeLayout parent, View content, int width, int height) {
        mParent = parent;
        mMatchWidth = width == ViewGroup.LayoutParams.MATCH_PARENT;
        mMatchHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
        mPopupWindow = new PopupWindow(content, width, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(() -> {
            if (!mDismissByCaller && mListener != null) {
                mListener.onDismiss();
            }
            mDismissByCaller = false;
        });
    }

    /**
     * Shows the window with its top-left corner x, y pixels from the top-left of the screen. A
     * MATCH_PARENT side fills the parent from there to its right or bottom edge, so the board's
     * toolbar stays on screen.
     */
    public void showAsDropDown(int x, int y) {
        int[] at = new int[2];
        mParent.getLocationOnScreen(at);
        if (mMatchWidth) {
            mPopupWindow.setWidth(at[0] + mParent.getWidth() - x);
        }
        if (mMatchHeight) {
            mPopupWindow.setHeight(at[1] + mParent.getHeight() - y);
        }
        mPopupWindow.showAtLocation(mParent, Gravity.TOP | Gravity.START, x, y);
    }

    public void setListener(PopupWindow.OnDismissListener listener) {
        mListener = listener;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mDismissByCaller = true;
            mPopupWindow.dismiss();
        }
    }
}
