/*
 * Finds a view by id below parent, typed to the caller's target.
 */
package com.garrolix.libs.android.common.util;

import android.view.View;

public class ViewFinder {
    public static <T extends View> T findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
