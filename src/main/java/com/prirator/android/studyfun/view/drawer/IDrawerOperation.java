/*
 * Controls a folding drawer: open, fold, close, snap to folded, read fold amount, manage
 * listeners.
 */
package com.prirator.android.studyfun.view.drawer;

public interface IDrawerOperation {

    void close();

    void open();

    void fold();

    /**
     * @return 抽屉当前折叠值。折叠完全时为1f,完全打开时为0f。
     */
    float queryFoldValue();

    void resetMinPosition();

    void addFoldListener(IFoldListener listener);

    void removeFoldListener(IFoldListener listener);
}
