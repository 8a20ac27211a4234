/*
 * Gives every RecyclerView item a fixed right-hand gap of spacing pixels and leaves its other
 * sides untouched.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ItemDecoration that adds spacing to the right of every item
 *
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The last item gets the gap as well, since its position is not checked.
        outRect.right = spacing;

    }
}
