/*
 * Spaces grid items in a RecyclerView evenly: the left and right insets are split by column so
 * neighbouring items share the gap, only the first row gets a top inset, and every item gets a
 * bottom inset.
 */
package com.zaldator.m18mobile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spanCount;
    public final int spacing;

    public ItemSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spanCount 3 and spacing 12 (integer division), column 1 gets left 4 and right 4,
        // and column 2 gets left 8 and right 0; position 0 gets left 12, where other column-0
        // items get left 0 and right 8.
        int column = position % spanCount;

        if (position == 0) {
            outRect.left = spacing - column * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
        }
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
