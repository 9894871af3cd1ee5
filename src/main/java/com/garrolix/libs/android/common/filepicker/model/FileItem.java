/*
 * Holds one pickable file's metadata: name, MIME type, content and thumbnail URIs, size,
 * modification time, image or video dimensions, duration and the kind of file. Sources fill it in
 * through setters as they learn about the file. Two getters derive values: getDurationText turns
 * the duration into clock text, and getIconResource maps the name's extension to an icon resource
 * and caches the choice.
 */
package com.garrolix.libs.android.common.filepicker.model;

import android.net.Uri;

import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.common.adapter.ViewTypeItem;
import com.garrolix.libs.android.common.filepicker.type.FileType;
import com.garrolix.libs.android.common.imagepicker.activity.BaseFilePickActivity;

import app.util.StringUtils;

public class FileItem implements ViewTypeItem {
    private String name = null;
    private String mimeType = null;
    private Uri uri = null;
    private Uri thumbnailUri = null;
    private long size = 0;
    private long dateModified = 0;
    /**
     * -1 means no icon chosen yet; getIconResource fills it in on first use.
     */
    private int iconRes = -1;
    private FileType type;

    /**
     * Width, height and duration stay -1 until a source sets them.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Milliseconds; getDurationText divides by 1000.
     */
    private long duration = -1;
    private boolean hasThumbnail = false;

    @Override
    public int getViewType() {
        // Every FileItem reports view type 1 to the adapter.
        return 1;
    }

    public long getSize() {
        return size;
    }

    public FileType getType() {
        return type;
    }

    /**
     * Works in whole seconds and adds an hour part only above 3600 seconds. For example, 3725000
     * ms is 3725 s, giving hour 1 and then minutes 2 and seconds 5, while 125000 ms gives only
     * minutes 2 and seconds 5. An unset duration of -1 becomes 0 seconds.
     */
    public String getDurationText() {
        StringBuffer stringBuffer = new StringBuffer();
        long durationInSeconds = duration / 1000;
        if (durationInSeconds > 3600) {
            stringBuffer.append(StringUtils.format("%02d:", (durationInSeconds / 3600)));
            durationInSeconds = durationInSeconds % 3600;
        }
        stringBuffer.append(StringUtils.format("%02d:%02d", (durationInSeconds / 60), (durationInSeconds % 60)));
        return stringBuffer.toString();
    }

    public int getHeight() {
        return height;
    }

    /**
     * A cached or preset positive iconRes is returned at once. A name for which isNull holds, or
     * one without a dot, gets the unknown-file icon, and that choice is not cached.
     */
    public int getIconResource() {
        if (iconRes > 0) {
            return iconRes;
        }

        if (StringUtils.isNull(name)) {
            return R.mipmap.lib_common_icon_unknown_file;
        }

        int dotIndex = name.lastIndexOf(".");
        if (dotIndex < 0) {
            return R.mipmap.lib_common_icon_unknown_file;
        }

        // The extension is lower-cased and keeps its dot, so "Clip.MP4" gives ".mp4". The checks
        // below run in sequence without an early exit, so a later match overrides an earlier one,
        // and the audio set, checked last, wins over the others.
        String ext = name.toLowerCase().substring(dotIndex);
        if (ext.equalsIgnoreCase(".txt")) {
            iconRes = R.mipmap.lib_common_icon_txt;
        }

        if (ext.equalsIgnoreCase(".pdf")) {
            iconRes = R.mipmap.lib_common_icon_pdf;
        }

        if (ext.equalsIgnoreCase(".ppt") || ext.equalsIgnoreCase(".pptx")) {
            iconRes = R.mipmap.lib_common_icon_ppt;
        }

        if (ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx")) {
            iconRes = R.mipmap.lib_common_icon_xls;
        }

        if (ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx")) {
            iconRes = R.mipmap.lib_common_icon_word;
        }

        if (BaseFilePickActivity.VIDEO_EXTENSIONS.contains(ext)) {
            iconRes = R.mipmap.lib_common_icon_movie;
        }

        if (BaseFilePickActivity.AUDIO_EXTENSIONS.contains(ext)) {
            iconRes = R.mipmap.lib_common_icon_music;
        }

        // Only when no check matched is the unknown-file icon cached.
        if (iconRes < 0) {
            iconRes = R.mipmap.lib_common_icon_unknown_file;
        }

        return iconRes;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public boolean isHasThumbnail() {
        return hasThumbnail;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(FileType type) {
        this.type = type;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setIndex(long index) {
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setHasThumbnail(boolean hasThumbnail) {
        this.hasThumbnail = hasThumbnail;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
