/*
 * Base screen for file pickers: it reads an optional file-count limit from the launching intent,
 * asks for write-storage permission when needed, and returns the picked files to the caller.
 * Subclasses supply the layout and react in onStoragePermissionGranted, which runs either after a
 * runtime grant or straight away on older platforms. The two finish helpers build the result
 * intent, and both mark it as a file pick rather than a folder pick. The extension sets and
 * toUniquePaths are static helpers that need no instance.
 */
package com.garrolix.libs.android.common.imagepicker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.common.model.FileItem;

import app.util.FileUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseFilePickActivity extends BaseActivity {
    /**
     * Entries are lowercase with a leading dot. ".asf", ".asx" and ".rm" also appear in
     * AUDIO_EXTENSIONS, so one file can match both sets.
     */
    public static final Set<String> VIDEO_EXTENSIONS = new HashSet(Arrays.asList(new String[]{".mp4", ".mkv", ".avi", ".3gp", ".3gpp", ".mov", ".m4v", ".mtv", ".flv", ".swf", ".webm", ".wmv", ".amv", ".mpg", ".vob", ".rm", ".rmvb", ".asf", ".asx", ".f4v", ".ts", ".m3u8", ".blv"}));
    public static final Set<String> AUDIO_EXTENSIONS = new HashSet(Arrays.asList(new String[]{".flac", ".ac3", ".mmf", ".amr", ".m4a", ".m4r", ".wv", ".mp2", ".mp3", ".wav", ".wma", ".asf", ".aac", ".asx", ".au", ".acm", ".aif", ".aifc", ".cd", ".cda", ".ogg", ".mp3pro", ".rm", ".real", ".ape", ".midi", ".vqf", ".fsb", ".silk", ".slk"}));
    public static final Set<String> IMAGE_EXTENSIONS = new HashSet(Arrays.asList(new String[]{".jpg", ".png", ".jpeg", ".gif", ".bmp", ".webp", ".ico", ".tif", ".pcx", ".tga", ".exif", ".fpx", ".svg"}));

    /**
     * Stays -1 unless the launching intent carries KEY_REQUEST_MAX_FILES.
     */
    private int maxFiles = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());

        // The current value serves as the default, so a missing extra leaves -1.
        maxFiles = getIntent().getIntExtra("KEY_REQUEST_MAX_FILES",maxFiles);
    }

    protected abstract int getContentLayoutId();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permitWriteStorage = false;

        // Code 1 is the request code used by requestStoragePermission; results for any other code
        // are ignored here.
        switch (requestCode) {
            case 1:
                int targetSdkVersion = getApplicationInfo().targetSdkVersion;
                // An empty result with a target SDK of M or above means the request did not
                // complete, so it counts as refused. With an older target the code falls through
                // and treats storage as granted.
                if ((permissions == null || permissions.length <= 0) && targetSdkVersion >= Build.VERSION_CODES.M) {
                    showInfoRes(R.string.lib_common_myfwccqx);
                    return;
                }

                // Stops at the first write-storage entry that was granted, since one grant is
                // enough.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permitWriteStorage = true;
                        break;
                    }
                }

                if ( !permitWriteStorage && targetSdkVersion >= Build.VERSION_CODES.M) {
                    showInfoRes(R.string.lib_common_myfwccqx);
                } else {
                    onStoragePermissionGranted();
                }
                break;
        }
    }

    protected abstract void onStoragePermissionGranted();

    protected void requestStoragePermission() {
        // Before M, manifest permissions are granted at install time, so the callback runs at once
        // without a dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            onStoragePermissionGranted();
        }
    }

    public int getMaxFiles() {
        return maxFiles;
    }

    /**
     * Returns null for null or empty input. Otherwise it normalizes each path through FileUtils
     * and drops duplicates; because a HashSet is used, the output order is not the input order.
     */
    public static String[] toUniquePaths(String[] paths) {
        if ( paths == null || paths.length <=0 ) return null;

        Set<String> uniquePaths = new HashSet<>();
        if (paths != null && paths.length > 0) {
            for (int i = 0; i < paths.length; ++i) {
                uniquePaths.add(FileUtils.normalize(paths[i]));
            }
        }
        return uniquePaths.toArray(new String[0]);
    }

    /**
     * Sends RESULT_CANCELED with no KEY_SELECTED_FILES extra, so the caller can tell a cancel from
     * an empty pick.
     */
    protected final void finishCancelled() {
        Intent intent = new Intent();
        intent.putExtra("KEY_IS_PICK_FILE_FLAG",true);
        intent.putExtra("KEY_PICK_FOLDER",false);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    protected final void finishWithSelectedFiles(FileItem[] selectedFiles) {
        Intent intent = new Intent();
        // The selected items travel as one JSON string built by FileItem.toJsonString, not as
        // parcelables.
        intent.putExtra("KEY_SELECTED_FILES", FileItem.toJsonString(selectedFiles));
        intent.putExtra("KEY_IS_PICK_FILE_FLAG",true);
        intent.putExtra("KEY_PICK_FOLDER",false);
        setResult(RESULT_OK, intent);
        finish();
    }
}
