/*
 * A ListView that only adds the adapter interface for pinned section types. It has just the
 * constructor that layout inflation calls, so it must be declared in XML.
 */
package com.garrolix.libs.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for SectionListAdapter. Every caller leaves its section types unpinned, so the rows
 * scroll as in a plain list.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Returns whether rows of the given view type would stay pinned.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
