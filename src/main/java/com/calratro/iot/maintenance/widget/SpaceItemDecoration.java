/*
 * Sets item offsets so every RecyclerView item gets the same spacing on all four sides, list edges
 * included. Under a GridLayoutManager the horizontal space is split by span index so each column
 * gets the same total inset; any other layout manager counts as a single column at index 0.
 */
package com.calratro.iot.maintenance.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给 RecyclerView 的每一项四周留出同样宽度的间距（包括列表边缘）。
 * 网格布局时按列分摊左右间距，每一列的宽度保持一致。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param space 间距，单位 px
     */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items without an adapter position, such as ones being removed, keep whatever offsets
        // outRect already holds.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The defaults give a single column 0, so a linear list gets space on both the left and
        // the right.
        int spanCount = 1;
        int column = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanCount = gridLayoutManager.getSpanCount();
            column = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount);
        }
        // 例如 3 列、间距 30：三列的左右分别是 30/10、20/20、10/30，每列合计 40
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first spanCount positions get a top inset, which forms the outer top edge;
        // every item gets a bottom inset, which becomes the gap to the next row.
        if (position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
