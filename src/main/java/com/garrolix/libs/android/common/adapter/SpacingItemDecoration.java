/*
 * Item decoration that reserves blank space around RecyclerView items through getItemOffsets. The
 * two setters switch side spacing and vertical spacing on or off, and each edge that is set gets
 * the same pixel value.
 */
package com.garrolix.libs.android.common.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds spacing to the sides (optional) and below each item; above only the first item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{

    private int spacing = 0;
    private boolean sideSpacingEnabled = false;
    private boolean topBottomSpacingEnabled = true;

    public SpacingItemDecoration(int spacing)
    {
        this.spacing = spacing;
    }

    public void setSideSpacingEnabled(boolean sideSpacingEnabled)
    {
        this.sideSpacingEnabled = sideSpacingEnabled;
    }

    public void setTopBottomSpacingEnabled(boolean topBottomSpacingEnabled)
    {
        this.topBottomSpacingEnabled = topBottomSpacingEnabled;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // The superclass sets outRect to zero, so edges not set below get no spacing.
        super.getItemOffsets(outRect, view, parent, state);

        if (sideSpacingEnabled)
        {
            outRect.left = spacing;
            outRect.right = spacing;
        }

        if (topBottomSpacingEnabled)
        {
            outRect.bottom = spacing;
            // Only the first item gets top spacing, so the gap between items is never doubled.
            // With spacing 8, items sit 8 apart and the list starts 8 from the top. An item being
            // removed can report NO_POSITION (-1) and then gets no top offset.
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (adapterPosition == 0)
            {
                outRect.top = spacing;
            }
        }
    }
}
