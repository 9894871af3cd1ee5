/*
 * RecyclerView holder that finds child views of one item layout by id and keeps each found view in
 * a sparse array. Its image and text setters all return the holder, so binding code can chain
 * calls such as holder.setText(...).setImageUrl(...).
 */
package com.garrolix.libs.android.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.image.ImageLoader;

public class CommonViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Keyed by view id and owned by this holder, so cached views always belong to this one item
     * view.
     */
    private SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(@NonNull View itemView)
    {
        super(itemView);
    }

    public void setPosition(int position)
    {
    }

    /**
     * A cached view skips a repeated findViewById. A null result is stored but still reads as a
     * miss, so an absent id is searched again on each call. The cast is unchecked, so asking for
     * the wrong view type fails with ClassCastException where the caller assigns the result.
     */
    public <T extends View> T findView(int id)
    {
        View v = views.get(id);
        if (v == null)
        {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public CommonViewHolder setImageResource(int viewId, int resId)
    {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setImageUrl(int viewId, String url)
    {
        ImageView view = findView(viewId);
        // Loading is handed to ImageLoader.displayRemote together with the target view.
        ImageLoader.displayRemote(url, view);
        return this;
    }

    public CommonViewHolder setTextRes(int viewId, int strId)
    {
        TextView view = findView(viewId);
        view.setText(strId);
        return this;
    }

    public CommonViewHolder setText(int viewId, String text)
    {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }
}
