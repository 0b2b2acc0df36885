/*
 * Animates the floating menu's sub items when it opens and closes. Each item gets one
 * ObjectAnimator over translation, scale and alpha, started a fixed lag after the one before it.
 * An ItemDone listener on each animator calls restoreSubActionViewAfterAnimation, and the last
 * item's listener clears the animating flag that isAnimating reports.
 */
package com.prirator.android.studyfun.view.menuview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.animation.MenuAnimationHandler;

import java.util.List;

/**
 * Opens the floating menu by sliding its items out of the main button one after another, growing
 * and fading in, with a slight overshoot; closing runs the same way back into the button.
 */
public class CustomAnimationHandler extends MenuAnimationHandler {

    /**
     * Length of each item's animation in ms. With a 30 ms lag, item i starts at i * 30 ms, so the
     * last of five items starts at 120 ms and ends at 420 ms.
     */
    private static final int DURATION = 300;
    private static final int LAG_BETWEEN_ITEMS = 30;

    /**
     * Set at the start of either animation. It is cleared by the last item's listener, or at once
     * when the menu has no items.
     */
    private boolean mAnimating;

    @Override
    public void animateMenuOpening(Point center) {
        super.animateMenuOpening(center);
        setAnimating(true);
        List<FloatingActionMenu.Item> items = menu.getSubActionItems();
        for (int i = 0; i < items.size(); i++) {
            FloatingActionMenu.Item item = items.get(i);
            // The menu put every item on the main button's centre; it moves to its own place.
            item.view.setScaleX(0);
            item.view.setScaleY(0);
            item.view.setAlpha(0);
            // item.x and item.y are the item's top-left corner, so adding half its size targets
            // its centre. For example, with item.x 200, width 40 and center.x 100, translationX
            // ends at 120.
            PropertyValuesHolder tx = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, item.x - center.x + item.width / 2f);
            PropertyValuesHolder ty = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, item.y - center.y + item.height / 2f);
            PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1);
            PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1);
            ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(item.view, tx, ty, sx, sy, alpha);
            animation.setDuration(DURATION);
            animation.setInterpolator(new OvershootInterpolator(0.9f));
            // All items have the same duration, and the last item starts latest, so it also ends
            // last. Its listener therefore clears the flag only after every item is done.
            animation.addListener(new ItemDone(item, ActionType.OPENING, i == items.size() - 1));
            animation.setStartDelay((long) i * LAG_BETWEEN_ITEMS);
            animation.start();
        }
        // With no items no animator runs and no listener fires, so without this check the flag
        // would stay true.
        if (items.isEmpty()) {
            setAnimating(false);
        }
    }

    @Override
    public void animateMenuClosing(Point center) {
        super.animateMenuClosing(center);
        setAnimating(true);
        List<FloatingActionMenu.Item> items = menu.getSubActionItems();
        for (int i = 0; i < items.size(); i++) {
            FloatingActionMenu.Item item = items.get(i);
            // The negated opening offset carries each item's centre back onto the main button's
            // centre.
            PropertyValuesHolder tx = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -(item.x - center.x + item.width / 2f));
            PropertyValuesHolder ty = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -(item.y - center.y + item.height / 2f));
            PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 0);
            PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0);
            ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(item.view, tx, ty, sx, sy, alpha);
            animation.setDuration(DURATION);
            // Unlike opening, closing accelerates into the button with no overshoot.
            animation.setInterpolator(new AccelerateInterpolator());
            animation.addListener(new ItemDone(item, ActionType.CLOSING, i == items.size() - 1));
            animation.setStartDelay((long) i * LAG_BETWEEN_ITEMS);
            animation.start();
        }
        if (items.isEmpty()) {
            setAnimating(false);
        }
    }

    @Override
    public boolean isAnimating() {
        return mAnimating;
    }

    @Override
    protected void setAnimating(boolean animating) {
        mAnimating = animating;
    }

    /**
     * Puts the item at its final place (or takes it away) once its animation ends; the last item
     * ends the menu's animating state.
     */
    private class ItemDone extends AnimatorListenerAdapter {
        private final FloatingActionMenu.Item mItem;
        private final ActionType mType;
        private final boolean mLast;

        ItemDone(FloatingActionMenu.Item item, ActionType type, boolean last) {
            mItem = item;
            mType = type;
            mLast = last;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs for both the opening and the closing animation, as given by mType.
            restoreSubActionViewAfterAnimation(mItem, mType);
            if (mLast) {
                setAnimating(false);
            }
        }
    }
}
