/*
 * Starts a picker activity supplied by getActivityClass and turns its result into FileItem arrays
 * for a PickCallback. The launch intent carries the file limit, the extensions and an optional
 * deep-search root and exclusions. The result carries a folder-mode flag, a flag marking it as
 * coming from the picker and a serialized selection, which FileItem.parseList turns into items off
 * the calling thread. An internal DocumentPicker reports to the same callback through
 * onFilesPicked, and every activity result is offered to it before this launcher checks its own
 * request code.
 */
package com.garrolix.libs.android.common.filepicker;

import android.app.Activity;
import android.content.Intent;

import com.garrolix.libs.android.common.imagepicker.activity.BaseFilePickActivity;
import com.garrolix.libs.android.common.model.FileItem;

import app.util.StringUtils;
import app.util.ThreadUtils;

import java.util.List;
import java.util.Random;
import java.util.Set;

public class FilePickLauncher implements DocumentPicker.DocumentPickCallback {

    public interface PickCallback {
        void onFilesPicked(boolean success, boolean pickFolder, FileItem[] fileItems);
    }

    private static final Random random = new Random();
    /**
     * -1 until startPickInternal stores a code from 0 to 65534, so no result matches before a
     * launch.
     */
    private int requestCode = -1;
    private PickCallback callback = null;
    private DocumentPicker documentPicker;

    /**
     * The nested DocumentPicker reports back through this object's onFilesPicked, so both pick
     * paths reach one PickCallback.
     */
    public FilePickLauncher() {
        documentPicker = new DocumentPicker();
        documentPicker.setCallback(this);
    }

    // Subclasses supply the picker activity to launch.
    public Class<? extends BaseFilePickActivity> getActivityClass() {
        // The base launcher has no picker activity, so startPickInternal throws here unless a
        // subclass overrides this.
        throw new NullPointerException();
    }


    /**
     * Runs on the ThreadUtils task; the parsed list becomes an array in parsed order.
     */
    private void  loadSelectedFiles(final String selected, final boolean pickFolder) {
        List<FileItem> selectedFileItems = FileItem.parseList(selected);
        if (callback != null) {
            callback.onFilesPicked(true, pickFolder, selectedFileItems.toArray(new FileItem[0]));
        }
    }

    /**
     * Forwards DocumentPicker results unchanged to the PickCallback.
     */
    @Override
    public void onFilesPicked(boolean success, boolean pickFolder, FileItem[] fileItems) {
        if (callback != null) {
            callback.onFilesPicked(success, pickFolder, fileItems);
        }
    }

    /**
     * The nested picker always sees the result first and its return value is not used, so a result
     * it handled still makes this method return false. Returns true for any result marked as
     * coming from the picker activity, even a cancelled or empty one.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        documentPicker.onActivityResult(requestCode, resultCode, data);
        if (requestCode != this.requestCode) {
            return false;
        }

        if (data == null) {
            if (callback != null) {
                callback.onFilesPicked(false, false, null);
            }
            return false;
        }

        // Folder mode is read from the returned data, not from the launch.
        boolean pickFolder = data.getBooleanExtra("KEY_PICK_FOLDER", false);
        // 是否由选择器返回
        boolean isPickFileFlag = data.getBooleanExtra("KEY_IS_PICK_FILE_FLAG", false);
        // A result without the picker's flag counts as a failure and returns false.
        if (!isPickFileFlag) {
            if (callback != null) {
                callback.onFilesPicked(false, pickFolder, null);
            }
            return false;
        }

        if (resultCode == Activity.RESULT_OK) {
            final String selected = data.getStringExtra("KEY_SELECTED_FILES");
            // A blank selection is reported as a failure right away, within this call.
            if (StringUtils.isNotBlank(selected)) {
                // For a non-blank selection the callback fires from the
                // ThreadUtils.execute task, not from this call.
                ThreadUtils.execute(() -> {
                    loadSelectedFiles(selected, pickFolder);
                });
            }
            else {
                if (callback != null) {
                    callback.onFilesPicked(false, pickFolder, null);
                }
            }
        }
        else {
            if (callback != null) {
                callback.onFilesPicked(false, pickFolder, null);
            }
        }

        return true;
    }

    /**
     * Filters by the image extensions defined on BaseFilePickActivity.
     */
    public void startPick(Activity activity, int maxFiles) {
        startPickWithExtensions(activity, maxFiles, BaseFilePickActivity.IMAGE_EXTENSIONS);
    }

    public void startPickWithExtensions(Activity activity, int maxFiles, Set<String> extensions) {
        startPickInternal(activity, maxFiles, extensions, null, null);
    }

    /**
     * extensions must not be null, because it is turned into an array; rootPath and excludePaths
     * may be null and are passed on as they are.
     */
    public void startPickInternal(Activity activity, int maxFiles, Set<String> extensions, String rootPath, String[] excludePaths) {
        Intent intent = new Intent(activity, this.getActivityClass());

        intent.putExtra("KEY_REQUEST_MAX_FILES", maxFiles);
        intent.putExtra("KEY_EXTENTIONS", extensions.toArray(new String[0]));
        intent.putExtra("DEEP_SEARCH_ROOT_PATH", rootPath);
        intent.putExtra("DEEP_SEARCH_EXCLUDE_PATHS", excludePaths);

        // Each launch replaces the stored code, so only the latest launch's result is handled
        // here.
        requestCode = nextRequestCode();
        activity.startActivityForResult(intent, requestCode);
    }

    public void setCallback(PickCallback callback) {
        this.callback = callback;
    }

    private static int nextRequestCode() {
        return random.nextInt(65535);
    }
}
