/*
 * Collects device and app facts, opens files, URIs and links in other apps, and registers files
 * with the system media store. getUniqueDeviceId builds a 32-character id once, then keeps it in a
 * static field and in the package's default SharedPreferences, so later calls return the same
 * value. openFile turns a File into a URI and hands it to openUri, which shows a chooser.
 * insertMedia dispatches by MIME prefix to insertImage, insertVideo or insertAudio; each looks up
 * an existing row by absolute path, inserts one if none exists and triggers scanFile (images on
 * every call, audio and video only after an insert).
 */
package com.garrolix.libs.android.common.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.obvonor.tools.filebatch.R;

import app.util.FileNameHasher;
import app.util.FileUtils;
import app.util.StringUtils;

import java.io.File;

public class DeviceMediaUtils {

    /**
     * Built through forClass, so whether it prints follows Logger2's global debug flag when this
     * class loads.
     */
    private final static Logger2 log = Logger2.forClass(DeviceMediaUtils.class);

    /**
     * Memoized id: null until getUniqueDeviceId first runs, then returned to every caller.
     */
    private static String uniqueId = null;

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * Resolves the id in three tiers: the static field, then the stored preference, then a freshly
     * built value that is truncated and persisted. The class-level lock keeps two threads from
     * building and storing different ids.
     */
    public static synchronized String getUniqueDeviceId(Context context) {
        if (StringUtils.isNotEmpty(uniqueId)) {
            return uniqueId;
        }

        uniqueId = PreferencesUtils.getDefaultPreferences(context).getString("dW5pcXVlX2Rldl9pZCUwMCUwMA", null);
        if (StringUtils.isNotEmpty(uniqueId)) {
            return uniqueId;
        }

        // Combines a fixed prefix, the secure ANDROID_ID and a hash of the package name; if this
        // throws, uniqueId keeps whatever the preference lookup left, null or empty.
        try {
            uniqueId = "did02aid" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + FileNameHasher.hash(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when the secure-setting path failed or produced nothing: a prefix plus a random
        // UUID.
        if (StringUtils.isEmpty(uniqueId)) {
            uniqueId = "did02uid" + StringUtils.uuid();
        }
        // Keeps the first 32 characters so the stored id has a fixed length; the built value must
        // be at least 32 characters long.
        uniqueId = uniqueId.substring(0, 32);
        // commit writes synchronously, so the id is on disk before it is returned and a later
        // process start finds it in the preference tier.
        PreferencesUtils.getDefaultPreferences(context).edit().putString("dW5pcXVlX2Rldl9pZCUwMCUwMA", uniqueId).commit();
        return uniqueId;
    }

    /**
     * Returns the fixed text Unknown without reading anything from the device.
     */
    @Deprecated
    public static String getDeviceImei(Context context) {
        return "Unknown";
    }

    @Deprecated
    public static String getDeviceSerial(Context context) {
        return "Unknown";
    }

    /**
     * Returns the installed versionName, or an empty string when it is null, empty or the package
     * lookup fails; it never returns null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Checks the permissions the app's manifest requests, not whether one is granted at runtime;
     * matching ignores case, and a missing list or any lookup failure gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean ok = false;
        try {
            PackageManager pm;
            pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                for (String str : permissions) {
                    if (permission.equalsIgnoreCase(str)) {
                        ok = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * The file must exist; otherwise false is returned and nothing is started.
     */
    public static boolean openFile(Context context, File file, String mimeType) {
        if (file == null || !file.exists()) {
            log.error("file is null or not exists");
            return false;
        }

        // Unlike the other failures in this class, a still-default authority throws rather than
        // returning false.
        String authority = context.getString(R.string.file_provider_authorities);
        if (authority.equalsIgnoreCase("com.garrolix.libs.android.file_provider")) {
            log.error("you must set the unique file_provider_authorities to your strings.xml");
            throw new RuntimeException("you must set the unique file_provider_authorities to your strings.xml");
        }

        Uri fileUri;
        // From API 24 a FileProvider content URI is used, since passing file URIs to other apps
        // throws there; older releases get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, authority, file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        return openUri(context, fileUri, mimeType);

    }

    /**
     * Fires ACTION_VIEW inside a chooser; true means only that startActivity did not throw, not
     * that any app opened the content.
     */
    public static boolean openUri(Context context, Uri fileUri, String mimeType) {
        if (fileUri == null) {
            log.error("fileUri is null or not exists");
            return false;
        }

        boolean ok = false;
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(fileUri, mimeType);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
            }
            // The chooser is what starts, so it carries NEW_TASK too for non-activity contexts.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.lib_common_qxz)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            ok = true;
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Parses the URL as given and lets the system pick a viewer; a null URL or no matching app
     * ends in the catch and yields false.
     */
    public static boolean openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds or creates the audio media-store row for this absolute path and returns its content
     * URI, or null if the insert returns none.
     */
    public static Uri insertAudio(Context context, File file, String displayName, String mimeType) {
        Uri mediaUri;
        // Matches the DATA column against the absolute path; only the first row found is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        Long id = null;
        if (cursor != null && cursor.moveToNext()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            id = cursor.getLong(idColumn);
        }
        // The cursor is closed before any insert, so neither branch leaves it open.
        if (cursor != null) {
            cursor.close();
        }
        // Only the insert branch uses this; an existing row keeps the MIME type already stored.
        if (StringUtils.isEmpty(mimeType)) mimeType = FileUtils.getMimeType(file);
        if (id == null) {
            ContentValues values = new ContentValues();
            // The title falls back to the file name when no display name is given.
            values.put(MediaStore.Audio.Media.TITLE, StringUtils.isEmpty(displayName) ? file.getName() : displayName);
            values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
            mediaUri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // Scans only after a new insert; an existing row is returned without rescanning.
            scanFile(context, file);
        } else {
            mediaUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        }
        return mediaUri;
    }

    /**
     * Same find-or-insert flow as insertAudio against the images table, except that scanFile runs
     * on both branches.
     */
    public static Uri insertImage(Context context, File file, String displayName, String mimeType) {
        Uri mediaUri;
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{file.getAbsolutePath()};
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                        selectionArgs, null);
        Long id = null;
        if (cursor != null && cursor.moveToNext()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            id = cursor.getLong(idColumn);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (StringUtils.isEmpty(mimeType)) mimeType = FileUtils.getMimeType(file);
        if (id == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, StringUtils.isEmpty(displayName) ? file.getName() : displayName);
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        // Runs whether or not the row already existed, unlike the audio and video variants.
        scanFile(context, file);
        return mediaUri;
    }

    /**
     * Routes by MIME prefix: for example " Image/PNG " becomes "image/png" and goes to
     * insertImage. Returns null when no MIME type can be found or it is not image, video or audio.
     */
    public static Uri insertMedia(Context context, File file, String displayName, String mimeType) {
        if (StringUtils.isEmpty(mimeType)) {
            mimeType = FileUtils.getMimeType(file);
        }
        if (StringUtils.isEmpty(mimeType)) return null;
        mimeType = mimeType.toLowerCase().trim();
        Uri uri;
        if (mimeType.startsWith("image/")) {
            uri = insertImage(context, file, displayName, mimeType);
        } else if (mimeType.startsWith("video/")) {
            uri = insertVideo(context, file, displayName, mimeType);
        } else if (mimeType.startsWith("audio/")) {
            uri = insertAudio(context, file, displayName, mimeType);
        } else {
            uri = null;
        }
        return uri;
    }

    /**
     * Same find-or-insert flow as insertAudio against the video table; scans only after inserting.
     */
    public static Uri insertVideo(Context context, File file, String displayName, String mimeType) {
        Uri mediaUri;
        String[] projection = new String[]{MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = new String[]{file.getAbsolutePath()};
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                        selectionArgs, null);
        Long id = null;
        if (cursor != null && cursor.moveToNext()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            id = cursor.getLong(idColumn);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (StringUtils.isEmpty(mimeType)) mimeType = FileUtils.getMimeType(file);
        if (id == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, StringUtils.isEmpty(displayName) ? file.getName() : displayName);
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
            mediaUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            scanFile(context, file);
        } else {
            mediaUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        }
        return mediaUri;
    }

    /**
     * Swallows the interrupt but sets the thread's interrupted flag again so callers further up
     * can still see it.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Asks the media scanner to index a file, or the direct children of a directory, through
     * broadcasts and MediaScannerConnection; every failure is printed and ignored.
     */
    public static void scanFile(Context context, File f) {
        int version = Build.VERSION.SDK_INT;
        if (f == null || !f.exists()) return;
        // An empty directory, or one whose listing returns null, has nothing to scan, so the
        // method returns early.
        if (f.isDirectory() && (f.list() == null || f.list().length <= 0))
            return;
        log.error("scan file " + f.getAbsolutePath());
        try {
            // Below API 19 a media-mounted broadcast is sent for the path; from API 19 the
            // single-file scan broadcast is sent instead.
            if (version < Build.VERSION_CODES.KITKAT) {// 4.4改变了扫描广播权限
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                Uri sdUri = Uri.fromFile(f);
                intent.setData(sdUri);
                context.sendBroadcast(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri sdUri = Uri.fromFile(f);
                intent.setData(sdUri);
                context.sendBroadcast(intent);
            }
            // Also scans through MediaScannerConnection; for a directory only its immediate
            // children are listed, not deeper levels.
            if (version >= Build.VERSION_CODES.FROYO) {
                String[] paths;
                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    if (files != null && files.length > 0) {
                        paths = new String[files.length];
                        for (int i = 0; i < files.length; i++) {
                            paths[i] = files[i].getAbsolutePath();
                            // From API 19 each child also gets its own scan broadcast, on top of
                            // the batch scan below.
                            if (version >= Build.VERSION_CODES.KITKAT) {// 4.4改变了扫描广播权限
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri sdUri = Uri.fromFile(files[i]);
                                intent.setData(sdUri);
                                context.sendBroadcast(intent);
                            }
                        }
                    } else {
                        paths = null;
                    }
                } else {
                    paths = new String[]{f.getAbsolutePath()};
                }
                log.error("MediaScannerConnection " + paths.length);
                // MIME types are passed as null so the scanner works them out; the listener only
                // logs each completed path.
                MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        log.error("MediaScannerConnection  success " + path);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
