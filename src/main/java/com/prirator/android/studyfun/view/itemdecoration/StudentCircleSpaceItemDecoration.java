/*
 * Computes item offsets for a multi-column list: each item's horizontal gap is split by its column
 * index so the columns share the spacing evenly, and topSpacing separates rows.
 */
package com.prirator.android.studyfun.view.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StudentCircleSpaceItemDecoration extends RecyclerView.ItemDecoration{
    private int spanCount;
    private int spacing;
    private int topSpacing;
    private boolean includeEdge;

    /**
     * 构造函数
     */
    public StudentCircleSpaceItemDecoration(int spanCount, int spacing, int topSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Column is position modulo spanCount, which holds only while each item occupies a single
        // span.
        int column = position % spanCount; // item column

        // Worked case with spanCount 4 and spacing 40: columns get left/right 40/10, 30/20, 20/30
        // and 10/40, so outer edges and each inner gap measure 40; topSpacing goes above the first
        // row and below every row.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = topSpacing;
            }
            outRect.bottom = topSpacing; // item bottom
        } else {
            // Same case without edges gives 0/30, 10/20, 20/10 and 30/0, leaving outer edges flush
            // and inner gaps at 40; rows after the first get topSpacing above.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = topSpacing; // item top
            }
        }
    }
}
