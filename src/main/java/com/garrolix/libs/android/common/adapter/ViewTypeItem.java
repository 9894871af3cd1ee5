package com.garrolix.libs.android.common.adapter;

/**
 * Items returning the same value share a layout and recycled holders.
 */
public interface ViewTypeItem
{
    int getViewType();
}
