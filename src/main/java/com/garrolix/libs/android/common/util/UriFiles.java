/*
 * Turns a file, document-tree, single-document, MediaStore or other content URI into a FileItem
 * holding name, size, last-modified time, MIME type and URI. getFileInfo classifies the URI with
 * UriTypes and hands it to one reader. The readers report a missing or unreadable target as null.
 * Tree URIs are resolved to a DocumentFile by findDocumentFile, which walks from the tree root
 * down to the document named inside the tree. The cursor-based readers use only the first row and
 * close the cursor in a finally block.
 */
package com.garrolix.libs.android.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.garrolix.libs.android.common.model.FileItem;

import java.io.File;

import app.util.FileUtils;
import app.util.StringUtils;

public class UriFiles {

    /**
     * Returns null for anything that is not a tree URI or whose tree id is empty; otherwise it
     * starts from the root DocumentFile of the tree.
     */
    public static DocumentFile findDocumentFile(Context context, Uri treeUri) {
        if (!UriTypes.isTreeUri(treeUri)) {
            return null;
        }

        String treeId = UriTypes.getTreeId(treeUri);
        if (StringUtils.isEmpty(treeId)) {
            return null;
        }

        DocumentFile treeFile = DocumentFile.fromTreeUri(context, treeUri);
        if (treeFile != null) {
            if (UriTypes.isDocumentUri(context, treeUri)) {
                String documentId = UriTypes.getDocumentId(treeUri);
                // When the document id equals the tree id, or the URI names no document, the tree
                // root itself is returned.
                if (!treeId.equals(documentId) && !StringUtils.isEmpty(documentId)) {
                    // walk down from the tree root along the document id's path below the tree id
                    String relativePath = documentId.replace(treeId, "");

                    // Example: tree id primary:DCIM and document id primary:DCIM/Camera/a.jpg
                    // leave /Camera/a.jpg, which splits into an empty segment (skipped), Camera
                    // and a.jpg, each looked up in turn.
                    String[] paths = relativePath.split("/");
                    for (String path : paths) {
                        if (StringUtils.isEmpty(path)) {
                            continue;
                        }

                        // findFile lists the current directory's children and matches by name, so
                        // each segment costs one listing; a single missing segment makes the whole
                        // lookup return null rather than the deepest match found.
                        treeFile = treeFile.findFile(path);
                        if (treeFile == null) {
                            return null;
                        }
                    }
                }
            }
        }
        return treeFile;
    }


    /**
     * Returns null for a null URI or when the chosen reader cannot find the target.
     */
    public static FileItem getFileInfo(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        FileItem fileItem;
        // The order of the tests decides which reader handles a URI that fits more than one: file
        // first, then tree, then single document, then MediaStore, and anything else falls to a
        // plain cursor query.
        if (UriTypes.isFileUri(uri)) {
            fileItem = getLocalFileInfo(context, uri);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && UriTypes.isTreeUri(uri)) {
            // content://com.android.externalstorage.documents/tree/primary%3ADCIM%2FCamera
            // content://com.android.externalstorage.documents/tree/primary%3ADCIM%2FCamera
            fileItem = getTreeFileInfo(context, uri);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && UriTypes.isDocumentUri(context, uri)) {
            // content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fobb%2Femulator-reference.mp4
            fileItem = getSingleDocumentInfo(context, uri);
        } else if (UriTypes.isMediaUri(context, uri)) {
            // content://media/external/video/media/292
            fileItem = getMediaFileInfo(context, uri);
        } else {
            // Google相册
            // Downloads
            fileItem = getCursorFileInfo(context, uri);
        }
        return fileItem;
    }

    // content://com.android.externalstorage.documents/tree/xxx1122/document/xxx1122%3A1

    // CursorName : com.android.externalstorage.DocumentsProvider
    public static FileItem getTreeFileInfo(Context context, Uri uri) {
        // An unresolvable tree URI or a document that does not exist yields null; the stored URI
        // is the resolved DocumentFile's own URI, not the one passed in.
        FileItem fileItem = null;
        DocumentFile documentFile = findDocumentFile(context, uri);
        if (documentFile != null && documentFile.exists()) {
            fileItem = new FileItem();
            fileItem.setLastModified(documentFile.lastModified());
            fileItem.setLength(documentFile.length());
            fileItem.setMimeType(documentFile.getType());
            fileItem.setName(documentFile.getName());
            fileItem.setUri(documentFile.getUri());
        }
        return fileItem;
    }

    /**
     * Fallback reader for providers outside MediaStore and the document contract: name and size
     * come from OpenableColumns, and the MIME type comes from the resolver.
     */
    public static FileItem getCursorFileInfo(Context context, Uri uri) {
        FileItem fileItem = null;
        Cursor cursor = null;
        try {
            String mimeType = context.getContentResolver().getType(uri);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                String displayName;
                Long fileSize;
                // Only the first row is read. An empty cursor, or a missing name or size column,
                // returns null.
                if (cursor.moveToNext()) {
                    displayName = cursor.getString(displayNameIndex);
                    fileSize = cursor.getLong(sizeIndex);
                    fileItem = new FileItem();
                    fileItem.setUri(uri);
                    fileItem.setName(displayName);
                    fileItem.setLength(fileSize);
                    // OpenableColumns carries no modification time, so 0 is stored as the
                    // last-modified value.
                    fileItem.setLastModified(0L);
                    fileItem.setMimeType(mimeType);
                }
            }
        } catch (Exception e) {
            // The exception is printed, and null is returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileItem;
    }

    public static FileItem getLocalFileInfo(Context context, Uri uri) {
        FileItem fileItem = null;

        // The decoded path of the URI is used as a local file path, and a path that does not exist
        // yields null.
        File file = new File(uri.getPath());
        if (file.exists()) {
            fileItem = new FileItem();
            fileItem.setUri(uri);
            fileItem.setName(file.getName());
            fileItem.setLength(file.length());
            fileItem.setLastModified(file.lastModified());
            fileItem.setMimeType(FileUtils.getMimeType(file));
        }
        return fileItem;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static FileItem getSingleDocumentInfo(Context context, Uri uri) {
        FileItem fileItem = null;
        // Wraps the URI as a standalone document without walking any tree, so existence and
        // metadata come straight from the provider.
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
        if (documentFile != null && documentFile.exists()) {
            fileItem = new FileItem();
            fileItem.setLastModified(documentFile.lastModified());
            fileItem.setLength(documentFile.length());
            fileItem.setMimeType(documentFile.getType());
            fileItem.setName(documentFile.getName());
            fileItem.setUri(documentFile.getUri());
        }
        return fileItem;
    }

    /**
     * Reads MediaStore columns from the first row of a query on the URI itself.
     */
    public static FileItem getMediaFileInfo(Context context, Uri uri) {
        FileItem fileItem = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // The item is created only once the row is read, so an empty cursor returns null.
                int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int displayNameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                int dateModifiedIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                int mimeTypeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);

                String mimeType;
                if (cursor.moveToNext()) {
                    Long id = cursor.getLong(idIndex);
                    String filePath = cursor.getString(dataIndex);
                    // When the provider has no MIME_TYPE column, the resolver's type for the URI
                    // is used instead.
                    if (mimeTypeIndex >= 0) {
                        mimeType = cursor.getString(mimeTypeIndex);
                    } else {
                        mimeType = context.getContentResolver().getType(uri);
                    }
                    String displayName = cursor.getString(displayNameIndex);
                    Long fileSize = cursor.getLong(sizeIndex);
                    // MediaStore keeps DATE_MODIFIED in seconds, while getLocalFileInfo stores
                    // File.lastModified in milliseconds, so it is converted here.
                    Long dateModified = cursor.getLong(dateModifiedIndex) * 1000;

                    fileItem = new FileItem();
                    fileItem.setUri(uri);
                    fileItem.setName(displayName);
                    fileItem.setLength(fileSize);
                    fileItem.setLastModified(dateModified);
                    fileItem.setMimeType(mimeType);
                }
            }
        } catch (Exception e) {
            // Any failure while querying or reading is printed and leaves the result null.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the row was read, absent or failed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileItem;
    }
}
