/*
 * Launches the system open-document picker and turns its result into FileItem objects for a
 * DocumentPickCallback. startPick records the file limit, resets folder mode, keeps the
 * application context and draws a random request code, and the host activity must then pass its
 * results to onActivityResult, which matches that code. On success the URIs are gathered, trimmed
 * to maxFiles and given persistable read/write grants, then handed to deliverUris on a ThreadUtils
 * task, which builds the items and calls back. Results for other request codes are ignored; the
 * other failure paths report success=false with a null array.
 */
package com.garrolix.libs.android.common.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.garrolix.libs.android.common.model.FileItem;
import com.garrolix.libs.android.common.util.PreferencesUtils;
import com.garrolix.libs.android.common.util.UriFiles;

import app.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Wraps the system ACTION_OPEN_DOCUMENT picker and turns the returned URIs into FileItem objects
 * for the callback.
 */
public class DocumentPicker {

    /**
     * fileItems is null whenever success is false; on success it holds one entry per kept URI, in
     * selection order.
     */
    public interface DocumentPickCallback {
        void onFilesPicked(boolean success, boolean pickFolder, FileItem[] fileItems);
    }

    private static final Random random = new Random();
    /**
     * Stays -1 until a pick is launched, so no code from nextRequestCode (0 to 65534) can match
     * before then.
     */
    private int requestCode = -1;
    private DocumentPickCallback callback = null;
    /**
     * Set by startPick and used by the permission grants and deliverUris, so a result can only be
     * processed after startPick has run.
     */
    private Context context = null;
    /**
     * startPick always resets this to false; it is passed to every callback, and when true
     * deliverUris also saves the first URI.
     */
    private boolean pickFolder = false;
    /**
     * Zero or negative means no limit, since the trimming loop only runs for positive values;
     * exactly 1 also turns off multiple selection in the picker.
     */
    private int maxFiles = -1;

    /**
     * Runs on the ThreadUtils task, so the UriFiles lookups and the callback happen off the
     * caller's thread; the array keeps the list's order.
     */
    private void deliverUris(List<Uri> uris) {
        FileItem[] fileItems = new FileItem[uris.size()];
        for (int i = 0; i < uris.size(); ++i) {
            fileItems[i] = UriFiles.getFileInfo(context, uris.get(i));
        }

        if (callback != null) {
            callback.onFilesPicked(true, pickFolder, fileItems);

            // In folder mode the first URI is stored under LIB_COMMON_INIT_DIR_URI, after the
            // callback has returned and only if a callback is set.
            if (pickFolder) {
                PreferencesUtils.getDefaultPreferences(context.getApplicationContext())
                        .edit()
                        .putString("LIB_COMMON_INIT_DIR_URI", uris.get(0).toString())
                        .apply();
            }
        }
    }

    /**
     * Returns false for another request code, null data or an empty selection, and true otherwise,
     * even for a cancelled result. With RESULT_OK the callback fires later, from the background
     * task.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        int sdkInt = Build.VERSION.SDK_INT;

        if (requestCode != this.requestCode) {
            return false;
        }

        if (data == null) {
            if (callback != null) {
                callback.onFilesPicked(false, pickFolder, null);
            }
            return false;
        }

        if (resultCode == Activity.RESULT_OK) {
            List<Uri> uris = new ArrayList<>();

            // A single selection comes back in getData() and a multiple one in ClipData. Both are
            // gathered here, each URI once, since a picker may return one document in both.
            if (data.getData() != null) {
                uris.add(data.getData());
            }

            // Intent.getClipData exists only from API 16, hence the version check.
            if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                ClipData clipData = data.getClipData();
                if (clipData != null && clipData.getItemCount() > 0) {
                    for (int index = 0; index < clipData.getItemCount(); ++index) {
                        ClipData.Item clipDataItem = clipData.getItemAt(index);
                        if (!uris.contains(clipDataItem.getUri())) {
                            uris.add(clipDataItem.getUri());
                        }
                    }
                }
            }

            if (uris.size() <= 0) {
                if (callback != null) {
                    callback.onFilesPicked(false, pickFolder, null);
                }
                return false;
            }

            // Keeps the first maxFiles URIs by dropping from the end; for example five URIs with
            // maxFiles 3 leave the first three.
            while (maxFiles > 0 && uris.size() > maxFiles) {
                uris.remove(uris.size() - 1);
            }

            // takePersistableUriPermission exists from API 19; the grant lets the app keep using
            // these URIs after a restart.
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                for (int i = 0; i < uris.size(); i++) {
                    Uri uri = uris.get(i);
                    context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }

            ThreadUtils.execute(() -> {
                deliverUris(uris);
            });
        }
        else {
            if (callback != null) {
                callback.onFilesPicked(false, pickFolder, null);
            }
        }

        return true;
    }

    public void startPick(Activity activity, String[] acceptTypes, int maxFiles) {
        this.maxFiles = maxFiles;
        pickFolder = false;

        context = activity.getApplicationContext();
        int sdkInt = Build.VERSION.SDK_INT;

        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);//如果为 true，则暂时包含高级设备。
            // A fresh code for each launch, so a result from an earlier launch no longer matches.
            this.requestCode = nextRequestCode();

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            // Multiple selection is requested for every maxFiles except 1, including 0 and
            // negative values.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxFiles != 1);

            intent.setType("*/*");
            if (acceptTypes != null && acceptTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
            }

            activity.startActivityForResult(intent, this.requestCode);
        }
        else {
            if (callback != null) {
                callback.onFilesPicked(false, pickFolder, null);
            }
        }
    }

    public void setCallback(DocumentPickCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns a value from 0 to 65534 inclusive; draws are independent, so a code can repeat.
     */
    private static int nextRequestCode() {
        return random.nextInt(65535);
    }
}
