/*
 * Tracks a fixed list of runtime permissions for one Activity: write and read external storage,
 * followed by whatever getExtraPermissions returns. hasAllPermissions, refreshPermissionStates and
 * requestMissingPermissions each check every listed item the same way, with ContextCompat on API
 * 23 and later and PermissionChecker below that. The first reports whether all are granted, the
 * second passes each result to setGranted, and the third asks the system only for those not
 * granted.
 */
package com.garrolix.libs.android.plugins.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.obvonor.tools.filebatch.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private Activity activity = null;
    /**
     * Holds the two storage items first, then the extras. Duplicates are not removed, so a
     * repeated name is checked and requested twice.
     */
    private List<PermissionItem> permissions = new ArrayList<>();

    public static class PermissionItem {
        private String permissionName = null;

        public PermissionItem() {
        }

        public PermissionItem(String name, boolean must, String reason, String title) {
            this.permissionName = name;
        }

        public String getPermissionName() {
            return permissionName;
        }

        public void setGranted(boolean granted) {
        }
    }

    public PermissionHelper(Activity act) {
        this.activity = act;
        this.permissions.clear();

        this.permissions.add(new PermissionItem(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, false, act.getString(R.string.ccsbxrqx), null));
        this.permissions.add(new PermissionItem(
                Manifest.permission.READ_EXTERNAL_STORAGE, false, act.getString(R.string.ccsbdqqx), null));

        // Called from the constructor, so an override of getExtraPermissions in a subclass runs
        // before that subclass's own field initializers.
        this.permissions.addAll(getExtraPermissions());
    }

    public List<PermissionItem> getExtraPermissions() {
        return new ArrayList<>();
    }

    /**
     * Returns false at the first item found not granted, and true only when every item passed.
     */
    public boolean hasAllPermissions() {
        refreshPermissionStates();

        for (PermissionItem item : permissions) {
            boolean granted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int ret = ContextCompat.checkSelfPermission(activity, item.permissionName);
                granted = ret == PackageManager.PERMISSION_GRANTED;

            } else {
                int ret = PermissionChecker.checkSelfPermission(activity, item.permissionName);
                granted = ret == PermissionChecker.PERMISSION_GRANTED;
            }

            if (!granted) {
                return false;
            }
        }
        return true;
    }

    public void refreshPermissionStates() {
        for (PermissionItem item : permissions) {
            boolean granted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int ret = ContextCompat.checkSelfPermission(activity, item.permissionName);
                granted = ret == PackageManager.PERMISSION_GRANTED;

            } else {
                int ret = PermissionChecker.checkSelfPermission(activity, item.permissionName);
                granted = ret == PermissionChecker.PERMISSION_GRANTED;
            }

            item.setGranted(granted);
        }
    }

    public void requestMissingPermissions() {
        refreshPermissionStates();

        List<String> missingPermissions = new ArrayList<>();
        for (PermissionItem item : permissions) {
            boolean granted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int ret = ContextCompat.checkSelfPermission(activity, item.permissionName);
                granted = ret == PackageManager.PERMISSION_GRANTED;

            } else {
                int ret = PermissionChecker.checkSelfPermission(activity, item.permissionName);
                granted = ret == PermissionChecker.PERMISSION_GRANTED;
            }

            if (!granted) {
                missingPermissions.add(item.getPermissionName());
            }
        }

        // Nothing is requested when all items are granted. With read granted and write denied, the
        // array holds only WRITE_EXTERNAL_STORAGE, and the answer arrives at the Activity's
        // onRequestPermissionsResult with request code 1.
        if (missingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[]{}), 0x01);
        }
    }
}
