/*
 * Classifies Android URIs by shape: the file scheme, Storage Access Framework tree and document
 * paths, and MediaStore collections matched by string prefix. It also extracts tree ids and
 * document ids from those paths. On newer platform levels it uses DocumentsContract, and on older
 * ones it parses path segments by hand. The checks are stateless and independent, and UriFiles
 * chains them to pick a reader.
 */
package com.garrolix.libs.android.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.List;

public class UriTypes {
    /**
     * Fixed tree URI for the root of the downloads documents provider.
     */
    public static final Uri DOWNLOADS_TREE_URI = Uri.parse("content://com.android.providers.downloads.documents/tree/downloads");

    // content://com.android.externalstorage.documents/tree/primary%3ADCIM%2FCamera/document/primary%xxxx
    public static String getDocumentId(Uri documentUri) {
        // content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fobb%2Femulator-reference.mp4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return android.provider.DocumentsContract.getDocumentId(documentUri);
        } else {
            // Below KitKat the id is parsed by hand; any shape other than the two below throws
            // IllegalArgumentException instead of returning null.
            final List<String> paths = documentUri.getPathSegments();
            if (paths.size() >= 2 && "document".equals(paths.get(0))) {
                // Document ID is on the path
                return paths.get(1);
            }
            // Example: tree/primary:DCIM/document/primary:DCIM/a.jpg decodes to the segments tree,
            // primary:DCIM, document and primary:DCIM/a.jpg, so the fourth segment is returned.
            if (paths.size() >= 4 && "tree".equals(paths.get(0))
                    && "document".equals(paths.get(2))) {
                // Document ID is on the path
                return paths.get(3);
            }
            throw new IllegalArgumentException("Invalid URI: " + documentUri);
        }
    }

    // content://com.android.externalstorage.documents/tree/primary%3ADCIM%2FCamera/document/primary%xxxx
    public static String getTreeId(Uri treeUri) {
        // Non-tree URIs give null instead of an exception, and findDocumentFile treats that null
        // as not found.
        if (!isTreeUri(treeUri)) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.provider.DocumentsContract.getTreeDocumentId(treeUri);
        } else {
            final List<String> paths = treeUri.getPathSegments();
            // Below Lollipop the tree id is the second decoded path segment.
            if (paths.size() >= 2 && "tree".equals(paths.get(0))) {
                // Deeper inside tree, return second element
                return paths.get(1);
            }
            return null;
        }
    }

    public static boolean isTreeUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        List<String> paths = uri.getPathSegments();
        return paths.size() >= 2 && "tree".equals(paths.get(0));
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        // DocumentsContract.isDocumentUri exists only from KitKat, so older devices always get
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        return DocumentsContract.isDocumentUri(context, uri);
    }

    public static boolean isFileUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Compares the full URI text against the prefix, and the comparison is case-sensitive.
        return uri.toString().startsWith("file://");
    }

    public static boolean isAudioUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        // Prefix matching accepts both the collection URI itself and any item beneath it, such as
        // a URI ending in /audio/media/12.
        return uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()) || uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString());
    }

    public static boolean isDownloadsUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        // MediaStore.Downloads exists only from Q, so earlier levels return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        try {
            Uri externalUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL);
            Uri internalUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_INTERNAL);
            return uri.toString().startsWith(externalUri.toString()) || uri.toString().startsWith(internalUri.toString());
        } catch (Exception e) {
            // Failures while building the collection URIs are printed and treated as no match.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isFilesUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            Uri externalUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
            Uri internalUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_INTERNAL);
            // Compared by prefix against the external and internal Files collection URIs; any
            // failure is printed and treated as no match.
            return uri.toString().startsWith(externalUri.toString()) || uri.toString().startsWith(internalUri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isImageUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        return uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) || uri.toString().startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString());
    }

    public static boolean isMediaUri(Context context, Uri uri) {
        // Stops at the first collection that matches, so the order affects only which checks run,
        // not the result.
        return isImageUri(context, uri) ||
                isVideoUri(context, uri) ||
                isAudioUri(context, uri) ||
                isFilesUri(context, uri) ||
                isFilesUri(context, uri) ||
                isDownloadsUri(context, uri);
    }

    public static boolean isVideoUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        return uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) || uri.toString().startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString());
    }
}
