/*
 * Callback contract for receiving a list of FileFolder entries once loading finishes, extending
 * the shared Callback type.
 */
package com.garrolix.libs.android.common.callback;

import com.garrolix.libs.android.common.filepicker.model.FileFolder;
import com.garrolix.libs.android.common.callback2.Callback;

import java.util.List;

public interface ListCallback extends Callback {
    public void onListLoaded(List<FileFolder> result);
}
