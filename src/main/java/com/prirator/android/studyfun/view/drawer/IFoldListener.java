/*
 * Told about drawer fold progress and when a close hint should show.
 */
package com.prirator.android.studyfun.view.drawer;

public interface IFoldListener {
    void foldRate(float rate);
    void showCloseToast();
}
