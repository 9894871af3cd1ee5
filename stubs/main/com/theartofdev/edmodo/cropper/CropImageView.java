// Stand-in for the edmodo Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper),
// which is not served. Only the members CropImageActivity calls: shows the image with a crop
// window of a fixed ratio that a drag moves, rotates and flips, and returns the cropped bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {

    public enum CropShape { RECTANGLE, OVAL }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The cropped bitmap. */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCropImageCompleteListener listener;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectX = 1, aspectY = 1;
    private Bitmap source;
    private Bitmap shown;
    private int degrees;
    private boolean flipH, flipV;
    /** Crop window in the coordinates of the shown (rotated and flipped) bitmap. */
    private final Rect window = new Rect();
    private float lastX, lastY;
    private boolean cropPending, loadDone;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /** Fixes the crop window to the ratio x:y. */
    public void setAspectRatio(int x, int y) {
        // Values below 1 are clamped to 1 here, where the library rejects a ratio part of zero or
        // less with an IllegalArgumentException.
        aspectX = Math.max(1, x);
        aspectY = Math.max(1, y);
        update();
    }

    public void setImageUriAsync(Uri uri) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                // The image is decoded at full size and its EXIF orientation is ignored, where the
                // library samples it down to fit and rotates it by its EXIF tag.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap loaded = bitmap;
            main.post(() -> {
                loadDone = true;
                source = loaded;
                update();
                if (cropPending) {
                    cropPending = false;
                    getCroppedImageAsync();
                }
            });
        }).start();
    }

    /** Flips top-bottom (about the X axis). */
    public void flipImageVertically() {
        flipV = !flipV;
        update();
    }

    /** Flips left-right. */
    public void flipImageHorizontally() {
        flipH = !flipH;
        update();
    }

    /** Rotates clockwise by the given degrees. */
    public void rotateImage(int degrees) {
        this.degrees = (this.degrees + degrees) % 360;
        update();
    }

    /** Before the image has loaded, the crop waits for it. */
    public void getCroppedImageAsync() {
        if (!loadDone) {
            cropPending = true;
            return;
        }
        Bitmap from = shown;
        Rect rect = new Rect(window);
        new Thread(() -> {
            Bitmap cropped = null;
            if (from != null && !rect.isEmpty()) {
                cropped = Bitmap.createBitmap(from, rect.left, rect.top, rect.width(), rect.height());
            }
            // A failed load gives a result whose bitmap is null here, whereas the library's
            // CropResult also reports the failure through getError.
            CropResult result = new CropResult(cropped);
            main.post(() -> {
                if (listener != null) listener.onCropImageComplete(this, result);
            });
        }).start();
    }

    /** Applies rotation and flips to the source and puts the largest centred window of the ratio on it. */
    private void update() {
        if (source != null) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            m.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
            shown = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
            int w = shown.getWidth(), h = shown.getHeight();
            int ww = w, wh = (int) ((long) w * aspectY / aspectX);
            if (wh > h) {
                wh = h;
                ww = Math.max(1, (int) ((long) h * aspectX / aspectY));
            }
            wh = Math.max(1, wh);
            window.set((w - ww) / 2, (h - wh) / 2, (w - ww) / 2 + ww, (h - wh) / 2 + wh);
        }
        invalidate();
    }

    private float scale() {
        return Math.min(getWidth() / (float) shown.getWidth(), getHeight() / (float) shown.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown == null || getWidth() == 0 || getHeight() == 0) return;
        float s = scale();
        float dx = (getWidth() - shown.getWidth() * s) / 2, dy = (getHeight() - shown.getHeight() * s) / 2;
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(s, s);
        canvas.drawBitmap(shown, 0, 0, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(0, 0, shown.getWidth(), window.top, paint);
        canvas.drawRect(0, window.bottom, shown.getWidth(), shown.getHeight(), paint);
        canvas.drawRect(0, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, shown.getWidth(), window.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 / s);
        paint.setColor(Color.WHITE);
        if (cropShape == CropShape.OVAL) canvas.drawOval(new RectF(window), paint);
        else canvas.drawRect(window, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shown == null) return false;
        // Only a drag that moves the whole window is handled, so unlike the library the window
        // cannot be resized by its edges or corners.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float s = scale();
            int dx = (int) ((event.getX() - lastX) / s), dy = (int) ((event.getY() - lastY) / s);
            dx = Math.max(-window.left, Math.min(dx, shown.getWidth() - window.right));
            dy = Math.max(-window.top, Math.min(dy, shown.getHeight() - window.bottom));
            window.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
