/*
 * ListView adapter that renders each row with a layout chosen by the item's view type, and tells
 * the pinned-section list which types to keep pinned at the top. Callers register each type with
 * its layout and a pinned flag. getView then looks up the layout, obtains a ViewHolder, and passes
 * it to the subclass's convert with the item, position and type.
 */
package com.garrolix.libs.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrolix.libs.android.common.viewholder.ViewHolder;
import com.garrolix.libs.android.common.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SectionListAdapter<T extends SectionListAdapter.ViewTypeProvider>
        extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
{
    protected Context context = null;
    protected List<T> items = null;
    protected Set<Integer> pinnedViewTypes;
    protected Map<Integer, Integer> viewTypeLayouts;

    public SectionListAdapter(Context context)
    {
        this.pinnedViewTypes = new HashSet<>();
        this.viewTypeLayouts = new HashMap<>();

        this.context = context;
        this.items = new ArrayList<T>();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType)
    {
        return pinnedViewTypes.contains(viewType);
    }

    public abstract void convert(ViewHolder helper, T item, int position, int viewType);

    public T getItem(int position)
    {
        return items.get(position);
    }

    public void setItems(List<T> items)
    {
        this.items = items;
    }

    /**
     * Registering a type again replaces its layout. With pinned false it also takes the type out
     * of the pinned set, so the last call for a type wins.
     */
    public void registerViewType(Integer viewType, Integer layoutId, boolean pinned)
    {
        viewTypeLayouts.put(viewType, layoutId);
        if (pinned)
        {
            pinnedViewTypes.add(viewType);
        }
        else
        {
            pinnedViewTypes.remove(viewType);
        }
    }

    public int getCount()
    {
        return items.size();
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        T item = getItem(position);
        int viewType = item.getViewType();
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        T item = getItem(position);
        int viewType = item.getViewType();
        Integer layoutId = viewTypeLayouts.get(viewType);
        // layoutId is null for a type that was never registered, so every type an item returns
        // needs a registerViewType call first.
        ViewHolder helper = ViewHolder.getOrCreate(context, convertView, parent, layoutId);
        convert(helper, getItem(position), position, getItemViewType(position));
        return helper.getConvertView();
    }

    @Override
    public int getViewTypeCount()
    {
        // Counts the registered types. ListView expects each getItemViewType value to lie between
        // 0 and this count minus one, so types should be numbered 0, 1, 2 and so on; registering
        // types 0 and 1 gives a count of 2. ListView reads this count when the adapter is set, so
        // register types before that.
        return viewTypeLayouts.keySet().size();
    }

    public interface ViewTypeProvider
    {
        int getViewType();
    }
}
