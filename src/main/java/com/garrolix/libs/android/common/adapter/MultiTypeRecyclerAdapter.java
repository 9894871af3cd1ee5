/*
 * RecyclerView adapter whose rows pick a layout by item view type. getItemViewType asks the item,
 * RecyclerView passes that type to onCreateViewHolder, which inflates the registered layout, and
 * onBindViewHolder hands the holder and item to the subclass's convert.
 */
package com.garrolix.libs.android.common.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeRecyclerAdapter<T extends ViewTypeItem>
        extends RecyclerView.Adapter<CommonViewHolder>
{
    private SparseIntArray layoutIds = new SparseIntArray();
    private List<T> items = new ArrayList<>();

    public List<T> getItems()
    {
        return items;
    }

    public void setItems(List<T> items)
    {
        // Stores the given list itself; it must not be null, since getItemCount reads its size.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position)
    {
        T t = items.get(position);
        convert(holder, t, position, t.getViewType());
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // SparseIntArray returns 0 for an unregistered type, and inflating resource 0 throws, so
        // every type an item can report must be registered before views are created.
        int layoutId = layoutIds.get(viewType);
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so that the layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        holder.setPosition(viewType);
        return holder;
    }

    public void registerViewType(int viewType, int layoutId)
    {
        layoutIds.put(viewType, layoutId);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return getItems().get(position).getViewType();
    }


    public abstract void convert(@NonNull CommonViewHolder holder, T item, int position, int viewType);
}
