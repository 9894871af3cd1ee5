/*
 * Tests ImageLoader's remote and file display paths, and whether BitmapUtils reports a failed
 * save, under native graphics. The remote test holds its HTTP handler on a latch so the view can
 * be inspected mid-load. It then releases the latch and polls for the final bitmap. The finally
 * block releases the latch as well, so a failing assertion does not leave the handler thread
 * waiting when the server stops.
 */
package com.garrolix.libs.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.garrolix.libs.android.common.image.BitmapUtils;
import com.garrolix.libs.android.common.image.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /** The bitmap the view shows; clearing it with setImageBitmap(null) leaves a drawable without one. */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** While the image loads, the view no longer shows the one it had; then it shows the loaded one. */
    @Test
    public void putsARemoteImageIntoTheView() throws Exception {
        Bitmap green = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", ex -> {
            try {
                // Holds the response until the test counts down, for at most ten seconds, so the
                // in-flight state can be asserted.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            view.setImageBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
            ImageLoader.displayRemote("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png", view,
                    new ImageLoader.ImageSize(32, 32));

            // Running the queued main-looper work applies whatever the loader posted when the load
            // began. The old image must be gone while the response is still held back.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shown(view));
            release.countDown();
            Waits.until(() -> shown(view) != null);
            Bitmap shown = shown(view);
            // The 64x64 source comes back at the asked 32, and its centre pixel at 16,16 is still
            // green.
            assertEquals(32, shown.getWidth());
            assertEquals(Color.GREEN, shown.getPixel(16, 16));
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    /** An image file that already has the asked size is shown as it is. */
    @Test
    public void showsAFileThatHasTheAskedSize() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "same-size.png");
        Bitmap blue = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream os = new FileOutputStream(file)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.displayFile(file.getAbsolutePath(), view, new ImageLoader.ImageSize(32, 32));

        Waits.until(() -> shown(view) != null);
        Bitmap shown = shown(view);
        // At the asked size no scaling is needed, and the bitmap shown must still be usable, not
        // recycled.
        assertFalse(shown.isRecycled());
        assertEquals(Color.BLUE, shown.getPixel(16, 16));
    }

    /** A bitmap the encoder refuses (an alpha mask as JPEG here) is reported as not saved. */
    @Test
    public void saveReportsARefusedEncode() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mask.jpg");
        // The JPEG encoder rejects an ALPHA_8 bitmap here, so saveBitmap must return false rather
        // than throw.
        assertFalse(BitmapUtils.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ALPHA_8), file, Bitmap.CompressFormat.JPEG));
    }
}
