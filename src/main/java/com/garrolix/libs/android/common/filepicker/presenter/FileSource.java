/*
 * Declares how file lists are loaded or scanned, thumbnails filled in, and storage permission
 * checked.
 */
package com.garrolix.libs.android.common.filepicker.presenter;

import com.garrolix.libs.android.common.filepicker.model.FileItem;

public interface FileSource {

    void loadThumbnail(FileItem fileItem);

    boolean hasPermission();

    void loadMediaFiles(String[] extensions);

    void scanFolder(String[] extensions, String rootPath, String[] excludes);
}
