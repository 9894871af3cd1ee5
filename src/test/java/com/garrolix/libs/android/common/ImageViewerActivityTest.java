/*
 * Gives ImageViewerActivity three real PNG files, passed as a FileItem JSON string extra. It
 * checks that the pager starts on the first page and that the toolbar title tracks the page as
 * position plus one over the count.
 */
package com.garrolix.libs.android.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.garrolix.libs.android.common.activity.ImageViewerActivity;
import com.garrolix.libs.android.common.model.FileItem;
import com.obvonor.tools.filebatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    @Test
    public void showsTheSelectedPageAndItsNumber() throws Exception {
        FileItem[] items = new FileItem[3];
        for (int i = 0; i < 3; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), i + ".png");
            try (FileOutputStream os = new FileOutputStream(f)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            items[i] = new FileItem();
            items[i].setUri(Uri.fromFile(f));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("IMAGE_URI_FILES_JSON", FileItem.toJsonString(items));
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_images);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/3", toolbar.getTitle().toString());

        // The title must follow the page change to 3/3 with no other call, so it listens to the
        // pager itself.
        pager.setCurrentItem(2);
        assertEquals("3/3", toolbar.getTitle().toString());
    }
}
