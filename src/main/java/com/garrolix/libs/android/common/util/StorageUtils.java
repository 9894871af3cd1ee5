/*
 * Lists the device's storage volumes as ItemInfo records, through the platform API from API 24 and
 * by reflection before that. The ItemInfo fields are reused: title holds the description, type the
 * mount path, url the mount state, enabled the removable flag, selected the primary flag and
 * checked the emulated flag. getMountedVolumes filters this list by mount state.
 */
package com.garrolix.libs.android.common.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.common.model.ItemInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageUtils {

    /**
     * Checks only that the manifest requests MANAGE_EXTERNAL_STORAGE, not that access was granted.
     */
    public static boolean hasAllFilesAccess(Context context) {
        return DeviceMediaUtils.hasPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Never returns an empty list: when no volume can be read, one entry for the external storage
     * directory is added as mounted, primary and emulated.
     */
    private static List<ItemInfo> listVolumes(Context context) {
        int version = Build.VERSION.SDK_INT;

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List dataList, results = new ArrayList();
        if (sm != null) {
            if (version >= Build.VERSION_CODES.N) {
                dataList = sm.getStorageVolumes();
            } else {
                // Before API 24 the method is looked up by name through reflection; a null result
                // leads to the single fallback entry below.
                dataList = invokeNoArg(sm, "getStorageVolumes");
            }
        } else {
            dataList = null;
        }
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); ++i) {
                Object data = dataList.get(i);
                String desc;
                try {
                    // getDescription takes a Context, so it is looked up with that parameter type;
                    // on failure the label falls back to a library string resource.
                    desc = (String) data.getClass().getMethod("getDescription", Context.class).invoke(data, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    desc = context.getString(R.string.lib_common_wz);
                }
                Object bool;

                // Each flag is true only when the call returns Boolean.TRUE; a missing method or
                // null result counts as false.
                bool = invokeNoArg(data, "isPrimary");
                boolean isPrimary = Boolean.TRUE.equals(bool);

                bool = invokeNoArg(data, "isEmulated");
                boolean isEmulated = Boolean.TRUE.equals(bool);

                bool = invokeNoArg(data, "isRemovable");
                boolean isRemovable = Boolean.TRUE.equals(bool);

                String path;
                // On API 30+ with a real StorageVolume the path comes from getDirectory and is
                // null when that directory does not exist; otherwise getPath is called by
                // reflection.
                if (version >= Build.VERSION_CODES.R && data.getClass().getSimpleName().equalsIgnoreCase("StorageVolume")) {
                    File tmpDir = ((StorageVolume) data).getDirectory();
                    if (tmpDir != null && tmpDir.exists()) {
                        path = tmpDir.getAbsolutePath();
                    } else {
                        path = null;
                    }
                } else {
                    path = invokeNoArg(data, "getPath");
                }

                // This state string is what getMountedVolumes compares against the mounted
                // constants.
                String state = invokeNoArg(data, "getState");

                ItemInfo itemInfo = new ItemInfo();
                itemInfo.setTitle(desc);
                itemInfo.setType(path);
                itemInfo.setEnabled(isRemovable);
                itemInfo.setSelected(isPrimary);
                itemInfo.setUrl(state);
                itemInfo.setChecked(isEmulated);
                results.add(itemInfo);
            }
        }

        if (results.size() <= 0) {
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.setTitle(context.getString(R.string.lib_common_nbcc));
            itemInfo.setType(Environment.getExternalStorageDirectory().getAbsolutePath());
            itemInfo.setUrl(Environment.MEDIA_MOUNTED);
            itemInfo.setEnabled(false);
            itemInfo.setSelected(true);
            itemInfo.setChecked(true);
            results.add(itemInfo);
        }

        // Moves the primary (selected) entry ahead of the others.
        Collections.sort(results, (Comparator<ItemInfo>) (o1, o2) -> {
            if (o1.isSelected()) {
                return -1;
            } else if (o2.isSelected()) {
                return 1;
            } else {
                return 0;
            }
        });

        return results;
    }

    public static List<ItemInfo> getStorageVolumes(Context context) {
        return listVolumes(context);
    }

    /**
     * Keeps volumes whose state is mounted or mounted read-only; with onlyWritable, read-only ones
     * are dropped too. States [mounted, mounted_ro, unmounted] give two entries, or one when
     * onlyWritable is true.
     */
    public static List<ItemInfo> getMountedVolumes(Context context, boolean onlyWritable) {
        List<ItemInfo> temp = getStorageVolumes(context);
        List<ItemInfo> results = new ArrayList<>();
        for (ItemInfo itemInfo : temp) {
            if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(itemInfo.getUrl())
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(itemInfo.getUrl())) {
                if (onlyWritable && !Environment.MEDIA_MOUNTED.equalsIgnoreCase(itemInfo.getUrl())) continue;

                results.add(itemInfo);
            }
        }
        return results;
    }

    /**
     * Calls a public no-argument method by name and casts the result unchecked to the caller's
     * type; any failure, including a missing method, is printed and gives null.
     */
    private static <T> T invokeNoArg(Object data, String methodName) {
        try {
            Method m = data.getClass().getMethod(methodName);
            return (T) m.invoke(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
