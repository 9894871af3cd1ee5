/*
 * Draws a drawable as a divider beneath each visible RecyclerView child. getItemOffsets reserves
 * the drawable's intrinsic height below each item, and onDraw paints into that gap, so both must
 * use the same height.
 */
package com.obvonor.tools.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private Drawable divider = null;

    private int leftOffset = 0;


    // 也可以转化成dp
    public DividerItemDecoration2(Drawable divider, int leftOffset) {
        this.divider = divider;
        this.leftOffset = leftOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets space: a 2 px drawable adds 2 px under every row.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Dividers run from the fixed left offset, not the left padding, to the edge of the right
        // padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the child's bottom plus its bottom margin, where getItemOffsets reserved
            // the space.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(leftOffset, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draws nothing over the items, since dividers are drawn beneath them in onDraw.
        super.onDrawOver(c, parent, state);
    }
}
