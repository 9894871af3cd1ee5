/*
 * Writes bitmaps to files and makes center-cropped copies of a bitmap, file or stream. The decode
 * helpers decode at full size, hand that to scaleCenterCrop, then recycle the full-size bitmap
 * unless it came back as the result.
 */
package com.garrolix.libs.android.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Returns false for a null or recycled bitmap, a null destination, a failed compress or any
     * exception; quality 100 is ignored by lossless formats such as PNG.
     */
    public static boolean saveBitmap(Bitmap bitmap, File dest, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled() || dest == null) {
            return false;
        }

        // Any existing file is deleted first, so a failed write leaves no old copy behind.
        if (dest.exists()) {
            dest.delete();
        }

        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            boolean ok = bitmap.compress(format, 100, fos);
            // The stream is closed in finally on every path, including after an exception.
            fos.flush();

            return ok;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fos);
        }

        return false;
    }

    public static boolean saveBitmapToPath(Bitmap bitmap, String destPath, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, new File(destPath), format);
    }

    /**
     * Scales the source so it covers the target box and crops the overflow equally from both
     * sides; returns null for a null or recycled source.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        if (source == null || source.isRecycled()) {
            return null;
        }

        // 原图的宽高
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // 计算缩放比例，取较大值确保填充目标区域
        float sx = (float) newWidth / sourceWidth;
        float sy = (float) newHeight / sourceHeight;
        // Example: 400x200 into 100x100 gives sx 0.25 and sy 0.5, so scale is 0.5; the scaled
        // image is 200x100 and is cropped from startX 50, startY 0.
        float scale = sx > sy ? sx : sy;

        // 按比例缩放后的尺寸
        int scaledWidth = (int) (sourceWidth * scale);
        int scaledHeight = (int) (sourceHeight * scale);

        // 居中裁剪起点
        int startX = (scaledWidth - newWidth) / 2;
        int startY = (scaledHeight - newHeight) / 2;

        // matrix
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 按比例缩放
        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, false);
        // 在缩放过的图上裁剪，得到居中命中的目标尺寸
        Bitmap destBitmap = Bitmap.createBitmap(scaledBitmap, startX, startY, newWidth, newHeight);

        // 清除中间图；缩放比例为1时，平台可能直接返回原图或把中间图本身作为结果
        if (scaledBitmap != source && scaledBitmap != destBitmap && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }

        return destBitmap;
    }

    /**
     * 读取图片文件，并按指定宽高居中裁剪
     */
    public static Bitmap decodeScaledFile(File file, int newWidth, int newHeight) {
        if (file == null || !file.exists()) {
            return null;
        }

        // An undecodable file gives null here, and the crop then returns null too. The full-size
        // decode is recycled once the crop exists, unless the crop is that same bitmap.
        Bitmap cacheBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        Bitmap bitmap = BitmapUtils.scaleCenterCrop(cacheBitmap, newWidth, newHeight);
        if (cacheBitmap != null && cacheBitmap != bitmap && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * The stream is read but not closed here; the caller keeps ownership. An undecodable stream
     * yields null.
     */
    public static Bitmap decodeScaledStream(InputStream ins, int newWidth, int newHeight) {
        if (ins == null) {
            return null;
        }

        Bitmap cacheBitmap = BitmapFactory.decodeStream(ins);
        Bitmap bitmap = BitmapUtils.scaleCenterCrop(cacheBitmap, newWidth, newHeight);
        if (cacheBitmap != null && cacheBitmap != bitmap && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * Same as decodeScaledFile; a missing path gives null.
     */
    public static Bitmap decodeScaledPath(String path, int newWidth, int newHeight) {
        return decodeScaledFile(new File(path), newWidth, newHeight);
    }

}
