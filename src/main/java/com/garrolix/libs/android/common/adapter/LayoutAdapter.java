/*
 * ListView adapter for lists in which every row uses the same layout. getView obtains a ViewHolder
 * for that layout, then the subclass's convert fills it from the item at the row's position.
 */
package com.garrolix.libs.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrolix.libs.android.common.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class LayoutAdapter<T> extends BaseAdapter
{
    protected Context context = null;
    protected int layoutId = -1;
    protected List<T> items = new ArrayList<>();

    public LayoutAdapter(Context context, int layoutId)
    {
        this.context = context;
        this.items = new ArrayList<>();
        this.layoutId = layoutId;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list change what getCount and getItem
     * return; the list must not be null.
     */
    public void setItems(List<T> items)
    {
        this.items = items;
    }

    public int getCount()
    {
        return this.items.size();
    }

    public T getItem(int position)
    {
        return this.items.get(position);
    }

    public long getItemId(int position)
    {
        // Ids are positions, so an id moves with its row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = ViewHolder.getOrCreate(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
