/*
 * Builds folder-grouped file lists for the picker from one of two sources and fills in per-item
 * media details on demand. loadMediaFiles queries the MediaStore files table on a ThreadUtils
 * task, while scanFolder lets FileUtils.scan walk a directory and then groups the files it
 * returns. Both produce a list whose first folder holds every item, followed by one folder per
 * parent, and both end with onListLoaded and then onComplete on the ListCallback. loadThumbnail
 * reads dimensions and duration with MediaMetadataRetriever and caches audio or video thumbnails
 * as JPEG files named by a hash of the item URI.
 */
package com.garrolix.libs.android.common.filepicker.presenter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.garrolix.libs.android.common.CommonApplication;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.common.filepicker.model.FileFolder;
import com.garrolix.libs.android.common.filepicker.model.FileItem;
import com.garrolix.libs.android.common.filepicker.type.FileType;
import com.garrolix.libs.android.common.callback.ListCallback;
import com.garrolix.libs.android.common.image.BitmapUtils;
import com.garrolix.libs.android.common.image.ImageLoader;
import com.garrolix.libs.android.common.imagepicker.activity.BaseFilePickActivity;
import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.common.util.StorageUtils;

import app.util.FileNameHasher;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSourceImpl implements FileSource {

    /**
     * Tag for the timing logs of the query and thumbnail work.
     */
    private static final Logger2 logger = Logger2.forTag("PickFilePresenter");

    private CommonApplication application = null;
    private ListCallback callback = null;

    /**
     * Application and callback are kept for the object's lifetime; every load reports to the same
     * callback.
     */
    public FileSourceImpl(CommonApplication application, ListCallback callback) {
        this.application = application;
        this.callback = callback;
    }

    /**
     * Text after the last slash, e.g. "/a/b.jpg" gives "b.jpg"; a path without a slash is returned
     * whole.
     */
    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Text before the last slash, e.g. "/a/b.jpg" gives "/a" and "/b.jpg" gives an empty string;
     * the path must contain a slash, or substring receives -1 and throws.
     */
    private String getParentPath(String path) {
        return path.substring(0, path.lastIndexOf("/"));
    }

    /**
     * Lower-cases and trims the name, then tests whether it ends with any audio extension; an
     * empty name gives false. isImageFile and isVideoFile follow the same steps with their own
     * sets.
     */
    public static boolean isAudioFile(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }

        String filePath = fileName.toLowerCase().trim();
        for (String type : BaseFilePickActivity.AUDIO_EXTENSIONS) {
            if (filePath.endsWith(type)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isImageFile(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }

        String filePath = fileName.toLowerCase().trim();

        for (String type : BaseFilePickActivity.IMAGE_EXTENSIONS) {
            if (filePath.endsWith(type)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isVideoFile(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }

        String filePath = fileName.toLowerCase().trim();

        for (String type : BaseFilePickActivity.VIDEO_EXTENSIONS) {
            if (filePath.endsWith(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sorts the caller's list in place, newest first, then builds the all-files folder and one
     * folder per parent directory in the order first seen. Unlike queryMediaStore it sets no
     * modification date or MIME type on the items.
     */
    private void groupFilesByFolder(List<File> files) {
        Collections.sort(files, (o1, o2) -> {
            // Only the sign of the long difference is returned, so a large gap cannot overflow an
            // int; if o2 is newer by 5000 ms the result is 1 and o2 sorts first.
            long diff = o2.lastModified() - o1.lastModified();
            if (diff > 0) return 1;
            else if (diff < 0) return -1;
            return 0;
        });

        Map<String, FileFolder> folderMap = new HashMap<>();
        List<FileFolder> folderList = new ArrayList<>();

        FileFolder allFolder = new FileFolder();
        allFolder.setTitle(application.getString(R.string.lib_common_qb));
        folderList.add(allFolder);

        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Files that no longer exist are left out of every folder.
            if (!file.exists()) {
                continue;
            }
            String filePath = file.getAbsolutePath();
            String parentPath = getParentPath(filePath);
            // Lower-cased keys merge directories that differ only in letter case into one folder,
            // titled by the first one seen.
            FileFolder fileFolder = folderMap.get(parentPath.toLowerCase());
            if (fileFolder == null) {
                fileFolder = new FileFolder();
                fileFolder.setTitle(getFileName(parentPath));
                folderList.add(fileFolder);
                folderMap.put(parentPath.toLowerCase(), fileFolder);
            }

            FileItem fileItem = new FileItem();
            fileItem.setName(getFileName(filePath));
            fileItem.setIndex(i);
            fileItem.setUri(Uri.fromFile(new File(filePath)));
            fileItem.setSize(file.length());

            // Only images get their dimensions read and the thumbnail flag set; other files are
            // typed by extension, with audio tested before video and plain file as the fallback.
            if (isImageFile(filePath)) {
                ImageLoader.ImageSize imageSize = ImageLoader.readImageSizeFromPath(filePath);
                fileItem.setWidth(imageSize.getWidth());
                fileItem.setHeight(imageSize.getHeight());
                fileItem.setType(FileType.IMAGE);
                fileItem.setHasThumbnail(true);
            }
            else {
                fileItem.setType(isAudioFile(filePath) ? FileType.AUDIO : (isVideoFile(filePath) ? FileType.VIDEO : FileType.FILE));
            }

            if (allFolder.getCoverUri() == null) {
                allFolder.setCoverUri(fileItem.getThumbnailUri());
            }

            if (fileFolder.getCoverUri() == null) {
                fileFolder.setCoverUri(fileItem.getThumbnailUri());
            }

            allFolder.getFiles().add(fileItem);
            fileFolder.getFiles().add(fileItem);
        }

        // onListLoaded comes before onComplete, the same order queryMediaStore uses.
        callback.onListLoaded(folderList);
        callback.onComplete();
    }

    /**
     * Builds a DISPLAY_NAME LIKE filter from the extensions, queries the external files collection
     * newest first, and groups the rows by media bucket, or by parent path when a row has no
     * bucket.
     */
    private void queryMediaStore(String[] extensions) {
        ContentResolver contentResolver = application.getContentResolver();
        Uri filesUri = MediaStore.Files.getContentUri("external");

        // 定义sdcard上文件的类型
        String selection = null;
        String[] selectionArgs = null;
        // With null or empty extensions the selection stays null and every row of the collection
        // is returned.
        if (extensions != null && extensions.length > 0) {
            selectionArgs = new String[extensions.length];
            final StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < extensions.length; i++) {
                String extension = extensions[i];
                // Each extension becomes a suffix pattern, e.g. ".PNG" gives "%.png", matching
                // names that end with it.
                selectionArgs[i] = "%" + extension.toLowerCase();
                stringBuffer.append(MediaStore.Files.FileColumns.DISPLAY_NAME + " like ? or ");
            }

            // Cuts at the last "or" to drop the trailing connector; for two extensions the clause
            // reads "_display_name like ? or _display_name like ?  COLLATE NOCASE".
            selection = stringBuffer.substring(0, stringBuffer.lastIndexOf("or")) + " COLLATE NOCASE";
        }

        long startTime = System.currentTimeMillis();

        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
        // A null projection returns every column, which the index lookups below rely on.
        Cursor cursor = contentResolver.query(filesUri, null, selection, selectionArgs, sortOrder);

        logger.verbose("query cost time " + (System.currentTimeMillis() - startTime));

        Map<String, FileFolder> folderMap = new HashMap<>();
        List<FileFolder> folderList = new ArrayList<>();

        FileFolder allFolder = new FileFolder();
        allFolder.setTitle(application.getString(R.string.lib_common_qb));
        folderList.add(allFolder);

        // A null cursor skips the loop, so only the empty all-files folder is delivered.
        if (cursor != null) {
            int colIndex_id = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int colIndex_mediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

            int colIndex_data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int colIndex_mimeType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            int colIndex_displayName = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int colIndex_size = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            // getColumnIndex gives -1 for a missing column, so the bucket reads below are guarded.
            int colIndex_bucketId = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int colIndex_bucketDisplayName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int colIndex_dateModified = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);

            startTime = System.currentTimeMillis();
            while (cursor.moveToNext()) {
                Long colValue_id = cursor.getLong(colIndex_id);
                String colValue_data = cursor.getString(colIndex_data);
                String colValue_mimeType = cursor.getString(colIndex_mimeType);
                String colValue_displayName = cursor.getString(colIndex_displayName);
                Long colValue_size = cursor.getLong(colIndex_size);
                Long colValue_dateModified = cursor.getLong(colIndex_dateModified);

                // Each row's URI is the external files URI with the row's _ID appended.
                Uri colValue_uri = Uri.withAppendedPath(filesUri, String.valueOf(colValue_id));

                int colValue_mediaType = cursor.getInt(colIndex_mediaType);

                Integer colValue_bucketId = null;
                if (colIndex_bucketId >= 0) {
                    colValue_bucketId = cursor.getInt(colIndex_bucketId);
                }

                String colValue_bucketDisplayName = null;
                if (colIndex_bucketDisplayName >= 0) {
                    colValue_bucketDisplayName = cursor.getString(colIndex_bucketDisplayName);
                }

                String parentPath;
                // The key joins bucket name and id, e.g. "Camera_42", so buckets with the same
                // name stay apart; without both values the parent of the DATA path is used.
                if (colValue_bucketDisplayName != null && colValue_bucketId != null) {
                    parentPath = colValue_bucketDisplayName + "_" + colValue_bucketId;
                }
                else {
                    parentPath = getParentPath(colValue_data);
                }

                // A missing bucket name is replaced by the name of the DATA path's parent
                // directory, for use as the folder title.
                if (StringUtils.isNull(colValue_bucketDisplayName) && StringUtils.isNotEmpty(colValue_data)) {
                    File file = new File(colValue_data);
                    colValue_bucketDisplayName = file.getParentFile().getName();
                }

                FileFolder fileFolder = folderMap.get(parentPath);
                if (fileFolder == null) {
                    fileFolder = new FileFolder();
                    // A new folder takes the URI of its first row as cover; with the DATE_MODIFIED
                    // sort that is its newest row.
                    fileFolder.setCoverUri(colValue_uri);
                    fileFolder.setTitle(colValue_bucketDisplayName);

                    folderList.add(fileFolder);

                    if (colValue_mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
                        fileFolder.setCoverRes(R.mipmap.lib_common_icon_music);
                    }
                    else if (colValue_mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        fileFolder.setCoverRes(R.mipmap.lib_common_icon_movie);
                    }
                    else if (colValue_mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        fileFolder.setCoverUri(colValue_uri);
                    }

                    folderMap.put(parentPath, fileFolder);
                }

                FileItem fileItem = new FileItem();
                fileItem.setName(colValue_displayName);
                fileItem.setIndex(colValue_id);
                fileItem.setUri(colValue_uri);
                // DATE_MODIFIED is in seconds; the item keeps milliseconds, like File.lastModified.
                fileItem.setDateModified(colValue_dateModified * 1000);
                fileItem.setSize(colValue_size);

                // Rows that are not audio, video or image keep this FILE type.
                fileItem.setType(FileType.FILE);
                fileItem.setMimeType(colValue_mimeType);

                if (colValue_mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
                    fileItem.setType(FileType.AUDIO);

                    // Only the very first row can set the all-files cover, and only when it is
                    // audio, video or an image.
                    if (allFolder.getFiles().size() == 0) {
                        allFolder.setCoverRes(fileItem.getIconResource());
                        allFolder.setCoverUri(fileItem.getUri());
                    }
                }
                else if (colValue_mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    fileItem.setType(FileType.VIDEO);

                    if (allFolder.getFiles().size() == 0) {
                        allFolder.setCoverRes(fileItem.getIconResource());
                        allFolder.setCoverUri(fileItem.getUri());
                    }
                }
                else if (colValue_mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    fileItem.setType(FileType.IMAGE);
                    fileItem.setHasThumbnail(true);
                    fileItem.setThumbnailUri(colValue_uri);

                    // 如果是第一张图片
                    if (allFolder.getFiles().size() == 0) {
                        allFolder.setCoverUri(colValue_uri);
                    }

                    // Image dimensions are read through ImageLoader from the DATA path, not from
                    // the row.
                    ImageLoader.ImageSize imageSize = ImageLoader.readImageSizeFromPath(colValue_data);
                    fileItem.setWidth(imageSize.getWidth());
                    fileItem.setHeight(imageSize.getHeight());
                }

                allFolder.getFiles().add(fileItem);
                fileFolder.getFiles().add(fileItem);
            }
            cursor.close();
        }
        // When a cursor was returned this time covers only the loop, because startTime was reset
        // before it; otherwise it also includes the query.
        logger.verbose("while cost time " + (System.currentTimeMillis() - startTime));

        callback.onListLoaded(folderList);
        callback.onComplete();
    }

    /**
     * Reuses a cached thumbnail file if one exists, then reads width, height and duration from the
     * media metadata. Only audio (embedded art) or video (a frame) without a cached file gets a
     * new JPEG written. Exceptions while reading are caught and dropped, and the retriever is
     * released afterwards either way.
     */
    @Override
    public void loadThumbnail(FileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // The same URI always hashes to the same path, so a thumbnail written once is found again
        // on later loads.
        String thumbPath = application.getThumbDir().getAbsolutePath() + "/" + FileNameHasher.hash(fileItem.getUri().toString());
        File thumbFile = new File(thumbPath);
        boolean thumbNailExists = thumbFile.exists();
        if (thumbNailExists) {
            fileItem.setThumbnailUri(Uri.fromFile(thumbFile));
        }
        else {
            // Clearing the URI when no cached file exists is what triggers generation further
            // down.
            fileItem.setThumbnailUri(null);
        }

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(application, fileItem.getUri());

            // extractMetadata gives null for a missing key, for example the video sizes of an
            // audio file, and the emptiness checks skip those values.
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            if (StringUtils.isNotEmpty(width)) {
                fileItem.setWidth(Integer.parseInt(width));
            }

            if (StringUtils.isNotEmpty(height)) {
                fileItem.setHeight(Integer.parseInt(height));
            }

            if (StringUtils.isNotEmpty(duration)) {
                fileItem.setDuration(Long.parseLong(duration));
            }

            if (fileItem.getThumbnailUri() == null) {
                Bitmap bitmap = null;
                if (fileItem.getType() == FileType.AUDIO) {
                    byte[] bytes = mediaMetadataRetriever.getEmbeddedPicture();
                    if (bytes != null && bytes.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }
                else if (fileItem.getType() == FileType.VIDEO) {
                    bitmap = mediaMetadataRetriever.getFrameAtTime();
                }

                if (bitmap != null) {
                    // The JPEG is written to thumbPath before its URI is recorded and the bitmap
                    // recycled.
                    BitmapUtils.saveBitmapToPath(bitmap, thumbPath, Bitmap.CompressFormat.JPEG);
                    fileItem.setThumbnailUri(Uri.fromFile(new File(thumbPath)));
                    bitmap.recycle();
                }
            }

            long ts = System.currentTimeMillis() - startTime;
            logger.error("cost ts = " + ts);
        }
        catch (Exception e) {
        }

        // Released in a separate try so that it still runs after a failure above.
        try {
            mediaMetadataRetriever.release();
        }
        catch (Exception e) {
        }
    }

    @Override
    public boolean hasPermission() {
        // Up to API 29 access is assumed; from API 30 all-files access decides.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return true;
        }
        else {
            return StorageUtils.hasAllFilesAccess(application);
        }
    }

    @Override
    public void loadMediaFiles(String[] extensions) {

        // onBegin is signalled before the query starts. The list arrives later through
        // onListLoaded, then onComplete, from the background task.
        callback.onBegin();

        // The query and the grouping run on this task, off the calling thread.
        ThreadUtils.execute(() -> {
            queryMediaStore(extensions);
        });
    }

    @Override
    public void scanFolder(String[] extensions, String rootPath, String[] excludePaths) {
        // Null or empty extensions become {"*"} for FileUtils.
        if (extensions == null || extensions.length <= 0) {
            extensions = new String[]{"*"};
        }
        final String[] fileExt = extensions;
        // rootPath must not be null, since new File(null) throws. FileUtils.scan hands the found
        // files to the lambda, which groups them and signals the callback; unlike loadMediaFiles,
        // this path sends no onBegin.
        FileUtils.scan(new File(rootPath), excludePaths, fileExt, allPathsList -> {
            groupFilesByFolder(allPathsList);
        });
    }
}
