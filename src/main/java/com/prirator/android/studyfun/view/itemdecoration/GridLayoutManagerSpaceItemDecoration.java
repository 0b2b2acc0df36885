/*
 * Sets per-item spacing for a grid list by column, splitting each horizontal gap between
 * neighbours so every column ends up the same width.
 */
package com.prirator.android.studyfun.view.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridLayout item间隔线
 */
public class GridLayoutManagerSpaceItemDecoration extends RecyclerView.ItemDecoration{
    private int spanCount;
    private int spacing;
    private int topSpacing;
    private boolean includeEdge;

    /**
     * 构造函数
     */
    public GridLayoutManagerSpaceItemDecoration(int spanCount, int spacing, int topSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Column comes from the adapter position, which assumes every item takes exactly one span.
        int column = position % spanCount; // item column

        // With edges, for spanCount 3 and spacing 30 the columns get left/right 30/10, 20/20 and
        // 10/30, so both outer edges and each inner gap are 30; the first row also gets topSpacing
        // above and every item gets it below.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = topSpacing;
            }
            outRect.bottom = topSpacing; // item bottom
        } else {
            // Without edges the same case gives 0/20, 10/10 and 20/0, so outer edges are flush and
            // inner gaps stay 30; integer division rounds each side down.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = topSpacing; // item top
            }
        }
    }
}
