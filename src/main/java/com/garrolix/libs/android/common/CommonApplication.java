/*
 * Creates a "thumb" folder under the app cache directory when the process starts, then sets up the
 * image loader, dialog helpers and typeface cache with this Application as their context.
 * Activities read the folder back through getThumbDir.
 */
package com.garrolix.libs.android.common;

import android.app.Application;

import com.garrolix.libs.android.common.image.ImageLoader;
import com.garrolix.libs.android.common.util.DialogUtils;
import com.garrolix.libs.android.common.util.TypefaceCache;

import java.io.File;

public class CommonApplication extends Application {

    /**
     * Stays null until onCreate runs, so getThumbDir returns null before then.
     */
    private File thumbDir = null;

    // 返回缓存目录
    public File getThumbDir() {
        return thumbDir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The path is built by plain string concatenation onto the cache directory's absolute
        // path, giving "<cacheDir>/thumb".
        thumbDir = new File(getCacheDir().getAbsolutePath() + "/thumb");
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        ImageLoader.initialize(this);
        DialogUtils.init(this);
        TypefaceCache.init(this);
    }

}
