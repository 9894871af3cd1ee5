/*
 * Supplies AdAlbumPickerActivity as the screen class that the inherited FilePickLauncher logic
 * obtains through getActivityClass, and adds no state or other behavior.
 */
package com.garrolix.libs.android.plugins.utils;

import com.garrolix.libs.android.common.filepicker.FilePickLauncher;
import com.garrolix.libs.android.common.imagepicker.activity.BaseFilePickActivity;
import com.garrolix.libs.android.plugins.activity.AdAlbumPickerActivity;

public class AlbumPickerProvider extends FilePickLauncher {

    @Override
    public Class<? extends BaseFilePickActivity> getActivityClass() {
        return AdAlbumPickerActivity.class;
    }
}
