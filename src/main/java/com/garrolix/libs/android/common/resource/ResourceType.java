/*
 * Lists Android resource types, each constant spelled as the lowercase resource type name Android
 * uses.
 */
package com.garrolix.libs.android.common.resource;

public enum ResourceType {
    id,
    string,
    layout,
    drawable,
    menu,
    mipmap,
    color,
    dimen,
    style,
    anim,
    attr,
    integer,
    array
}
