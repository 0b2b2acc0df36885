/*
 * Receives a finished drag as its source and destination index tags.
 */
package com.prirator.android.studyfun.view.dragview;

public  interface DragHelperCallback {
    public void onDragAction(int start, int end);
}
