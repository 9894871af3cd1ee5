/*
 * Holds one inflated list-row view together with a cache of its child views, for adapter-style
 * view recycling. The row view stores its holder in its tag, so getOrCreate can recover the holder
 * from a recycled view instead of inflating again. The setters look up children through the cache
 * and return the holder, so calls can be chained.
 */
package com.garrolix.libs.android.common.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolix.libs.android.common.image.ImageLoader;

public class ViewHolder {
    private SparseArray<View> views = new SparseArray<>();
    private View convertView = null;

    public ViewHolder(Context context,ViewGroup parent,int layoutId) {
        // Passing attachToRoot false uses the parent's layout params without adding the row to the
        // parent; the adapter does that itself.
        convertView = LayoutInflater.from(context).inflate(layoutId,parent,false);
        convertView.setTag(this);
    }

    public static ViewHolder getOrCreate(Context context,View convertView, ViewGroup parent,int layoutId) {
        if(convertView==null){
            return new ViewHolder(context,parent,layoutId);
        }else{
            // A non-null convertView must have been made by this class. Otherwise its tag is not a
            // ViewHolder and the cast fails.
            return (ViewHolder) convertView.getTag();
        }
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        // The first lookup of an id runs findViewById and stores the result; later calls for that
        // id read the SparseArray. The cast to T is unchecked, so a wrong target type fails at the
        // call site.
        View view = views.get(viewId);
        if(view==null){
            view = convertView.findViewById(viewId);
            views.put(viewId,view);
        }
        return (T) view;
    }

    public ViewHolder setImageResource(int viewId,int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageUrl(int viewId,String imageUrl){
        ImageView imageView = getView(viewId);
        ImageLoader.displayRemote(imageUrl,imageView);
        return this;
    }

    public ViewHolder setTextResource(int viewId,int strResId) {
        TextView textView = getView(viewId);
        textView.setText(strResId);
        return this;
    }

    public ViewHolder setText(int viewId,String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
}
