/*
 * Groups FileItems under a display title and a cover URI; the file list starts empty and is filled
 * by callers.
 */
package com.garrolix.libs.android.common.filepicker.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class FileFolder {
    private String title = null;
    private Uri coverUri = null;
    private List<FileItem> files = new ArrayList<>();

    /**
     * Returns the backing list itself; FileSourceImpl appends items to it directly.
     */
    public List<FileItem> getFiles() {
        return files;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public String getTitle() {
        return title;
    }

    // Cover resources are ignored.
    public void setCoverRes(int coverRes) {
    }

    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
