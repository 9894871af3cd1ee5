/*
 * Checks CropImageActivity end to end. The source image and crop options go in as intent extras,
 * and clicking the finish menu item runs the crop. The test polls until the activity is finishing
 * before it reads the result. Native graphics mode makes decoding, scaling and encoding real, so
 * pixel colours can be asserted.
 */
package com.garrolix.libs.android.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.garrolix.libs.android.common.imagepicker.activity.CropImageActivity;
import com.obvonor.tools.filebatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    /** A 200x100 image, red left half and blue right, cropped 1:1 from its middle to 40x40. */
    @Test
    public void cropsTheMiddleToTheOutSize() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The column decides the colour: x below 100 is red and the rest is blue.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) src.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
        File in = new File(dir, "in.png"), out = new File(dir, "out/crop.png");
        try (FileOutputStream os = new FileOutputStream(in)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("KEY_IMAGE_URI", Uri.fromFile(in).toString())
                .putExtra("KEY_IMAGE_OUT_WIDTH", 40).putExtra("KEY_IMAGE_OUT_HEIGHT", 40)
                .putExtra("KEY_IMAGE_OUT_PATH", out.getAbsolutePath());
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

        shadowOf(activity).clickMenuItem(R.id.menu_finish);
        Waits.until(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(out.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("KEY_IMAGE_OUT_PATH"));
        Bitmap result = BitmapFactory.decodeStream(new java.io.FileInputStream(out));
        assertEquals(40, result.getWidth());
        assertEquals(40, result.getHeight());
        // A centred 1:1 crop of 200x100 takes x 50 to 150, a 100-pixel square. Scaled to 40,
        // source x 50 to 100 maps to 0 to 20 (red) and 100 to 150 maps to 20 to 40 (blue). So x 5
        // is red and x 34 is blue.
        assertEquals(Color.RED, result.getPixel(5, 20));
        assertEquals(Color.BLUE, result.getPixel(34, 20));
    }

    /** An image that cannot be decoded gives no crop: the screen ends cancelled, it does not crash. */
    @Test
    public void aFailedCropEndsCancelled() throws Exception {
        File in = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.png");
        Files.write(in.toPath(), "not an image".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("KEY_IMAGE_URI", Uri.fromFile(in).toString());
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

        shadowOf(activity).clickMenuItem(R.id.menu_finish);
        // The crop finishes the activity asynchronously, so the result code is read only after
        // isFinishing turns true.
        Waits.until(activity::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
