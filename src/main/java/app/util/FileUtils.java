/*
 * Static helpers for files: MIME types looked up by extension, path normalizing, file-name checks
 * and a recursive folder scan. The scan runs on ThreadUtils' background pool and walks the tree
 * depth-first. It skips folders whose absolute path starts with an excluded prefix, gathers files
 * whose names end with one of the given suffixes, and hands the full list to a callback once.
 */
package app.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件工具：MIME 类型、路径规整、文件名校验、目录扫描
 */
public final class FileUtils {

    /**
     * Keys are lowercase extensions without the dot. The map is filled once in the static block
     * and only read afterwards.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        // Pairs of extension and MIME type, laid out flat.
        String[] table = {
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "mp4", "video/mp4", "3gp", "video/3gpp",
                "mkv", "video/x-matroska", "mov", "video/quicktime", "avi", "video/x-msvideo",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
                "ogg", "audio/ogg", "flac", "audio/flac", "txt", "text/plain", "pdf", "application/pdf",
                "apk", "application/vnd.android.package-archive", "zip", "application/zip"};
        // Steps by two, so the table must hold an even number of entries.
        for (int i = 0; i < table.length; i += 2) {
            MIME_TYPES.put(table[i], table[i + 1]);
        }
    }

    /** 扫描结果回调 */
    public interface ScanCallback {
        void onScanned(List<File> files);
    }

    private FileUtils() {
    }

    /**
     * Only the name is used, so parent folders never affect the result.
     */
    public static String getMimeType(File file) {
        return file == null ? null : getMimeTypeFromPath(file.getName());
    }

    public static String getMimeTypeFromPath(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Rejects a dot inside a folder name, a missing dot and a trailing dot: "a.d/file" (dot 1,
        // slash 3), "file" (both -1) and "name." all give null. ".png" still maps to image/png.
        if (dot <= slash || dot == path.length() - 1) {
            return null;
        }
        // The lookup ignores case, so "A.PNG" gives image/png. Unknown extensions give null.
        return MIME_TYPES.get(path.substring(dot + 1).toLowerCase(Locale.US));
    }

    /**
     * Collapses repeated slashes, drops "." and lets ".." remove the part before it, without
     * touching the file system. For example, "a//b/./../c" gives "a/c" and "/x/.." gives "/".
     */
    public static String normalize(String path) {
        if (path == null) {
            return null;
        }
        boolean absolute = path.startsWith("/");
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/+")) {
            if (part.isEmpty() || ".".equals(part)) {
                continue;
            }
            // A ".." with nothing left to remove, or that follows another "..", is kept. So
            // "../../a" stays "../../a".
            if ("..".equals(part) && !parts.isEmpty() && !"..".equals(parts.get(parts.size() - 1))) {
                parts.remove(parts.size() - 1);
            } else {
                parts.add(part);
            }
        }
        // Keeps the leading slash of an absolute path. A trailing slash is always dropped.
        return (absolute ? "/" : "") + String.join("/", parts);
    }

    /**
     * Rejects null, empty, "." and "..", control characters below 0x20, and any of the nine listed
     * path and wildcard characters.
     */
    public static boolean isValidFileName(String name) {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || "/\\:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** 在后台线程里遍历 root，跳过 excludePaths 下的目录，收集后缀匹配 exts（"*" 为全部）的文件 */
    public static void scan(File root, String[] excludePaths, String[] exts, ScanCallback callback) {
        // Returns at once. The callback runs on a pool thread, not the caller's thread, and always
        // receives a list, which is empty when nothing matches.
        ThreadUtils.execute(() -> {
            List<File> result = new ArrayList<>();
            walk(root, excludePaths, exts, result);
            callback.onScanned(result);
        });
    }

    private static void walk(File dir, String[] excludePaths, String[] exts, List<File> result) {
        File[] children = dir.listFiles();
        // listFiles returns null for a non-folder or an unreadable one, so such a folder is
        // skipped silently.
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                // An excluded folder is not entered at all, so nothing below it is collected.
                if (!isExcluded(f, excludePaths)) {
                    walk(f, excludePaths, exts, result);
                }
            } else if (matches(f.getName(), exts)) {
                result.add(f);
            }
        }
    }

    private static boolean isExcluded(File dir, String[] excludePaths) {
        if (excludePaths != null) {
            for (String p : excludePaths) {
                // A plain string-prefix test on the absolute path, so each entry must be written
                // in the same absolute form.
                if (p != null && dir.getAbsolutePath().startsWith(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(String name, String[] exts) {
        // A null exts array matches every file.
        if (exts == null) {
            return true;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String ext : exts) {
            // The suffix test ignores case. For example, ext ".jpg" matches "IMG.JPG", and "*"
            // anywhere in the array matches everything.
            if ("*".equals(ext) || lower.endsWith(ext.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }
}
