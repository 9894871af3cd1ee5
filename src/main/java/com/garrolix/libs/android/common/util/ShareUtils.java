/*
 * Launches the system share sheet for text and optionally a file. shareContent checks the
 * FileProvider authority, turns the file into a URI (FileProvider or a plain file URI for
 * non-media types, a media-store URI from DeviceMediaUtils.insertMedia for images, video and
 * audio) and passes everything to startShare, which builds the ACTION_SEND chooser.
 */
package com.garrolix.libs.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.obvonor.tools.filebatch.R;

import java.io.File;

import app.util.FileUtils;
import app.util.StringUtils;

public class ShareUtils {

    private final static Logger2 log = Logger2.forClass(ShareUtils.class);

    public static boolean shareText(Context context, String text) {
        return shareContent(context, null, null, text, null, "text/plain");
    }

    /**
     * When the file exists, its MIME prefix is tested, so a null mimeType lands in the catch and
     * returns false; a default authority throws instead of returning.
     */
    public static boolean shareContent(Context context, String title, String subject, String text, File file, String mimeType) {
        String authority = context.getString(R.string.file_provider_authorities);
        if (authority.equalsIgnoreCase("com.garrolix.libs.android.file_provider")) {
            log.error("you must set the unique file_provider_authorities to your strings.xml");
            throw new RuntimeException("you must set the unique file_provider_authorities to your strings.xml");
        }

        boolean ok = false;
        try {
            Uri uri = null;

            // A null or missing file is not an error: the share goes ahead with text only.
            if (file != null && file.exists()) {
                if (!mimeType.startsWith("image/") && !mimeType.startsWith("video/") && !mimeType.startsWith("audio/")) {
                    // 文件类型
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, authority, file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                } else {
                    // 多媒体类型
                    uri = DeviceMediaUtils.insertMedia(context, file, file.getName(), mimeType);
                }
            }

            ok = startShare(context, title, subject, text, uri, mimeType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    // 唤起系统分享
    public static boolean startShare(Context context, String title, String subject, String content, Uri uri, String mimeType) {
        boolean ok = true;

        if (uri != null && StringUtils.isEmpty(mimeType)) {
            mimeType = FileUtils.getMimeTypeFromPath(uri.toString());
        }
        if (StringUtils.isNotEmpty(mimeType)) {
            mimeType = mimeType.trim().toLowerCase();
        }

        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType(StringUtils.isEmpty(mimeType) ? "text/plain" : mimeType);
            if (uri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            if (StringUtils.isNotBlank(subject)) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            // The text goes into EXTRA_TEXT and also under the custom Kdescription key.
            if (StringUtils.isNotBlank(content)) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);// 内容
                shareIntent.putExtra("Kdescription", content);// 内容
            }
            // The chooser title falls back to a library string resource; NEW_TASK is set on the
            // chooser itself so non-activity contexts can start it.
            shareIntent = Intent.createChooser(shareIntent, StringUtils.isEmpty(title) ? context.getString(R.string.lib_common_fxfs) : title);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
        }
        return ok;
    }

}
