/*
 * RecyclerView row holder that finds its name and icon views once. It turns a row click into an
 * AdapterView.OnItemClickListener call, so list code written for that interface can serve a
 * RecyclerView.
 */
package com.obvonor.tools.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvonor.tools.filebatch.R;

/**
 * One row of the file list: a thumbnail and a name; a click reports the row's position.
 */
public class FileItemHolder extends RecyclerView.ViewHolder {

    private final TextView labelView;
    private final ImageView thumbnail;

    /**
     * Looks up R.id.tv_name and R.id.iv_icon once, so binding code only uses the getters.
     */
    public FileItemHolder(View itemView) {
        super(itemView);
        labelView = itemView.findViewById(R.id.tv_name);
        thumbnail = itemView.findViewById(R.id.iv_icon);
    }

    public TextView getLabelView() {
        return labelView;
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The position is read when the click happens, so it reflects moves since binding. It can be
     * RecyclerView.NO_POSITION (-1). The parent argument is always null.
     */
    public void setClickListener(AdapterView.OnItemClickListener listener) {
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(null, v, getAdapterPosition(), getItemId());
            }
        });
    }
}
