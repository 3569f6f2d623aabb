package com.dalrolor.mcommon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures for sending and upload: a "small image" fits in SMALL_SIZE x SMALL_SIZE.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    private static final int SMALL_SIZE = 1024;
    private static final int JPEG_QUALITY = 85;

    /**
     * The picture at path scaled down to fit SMALL_SIZE x SMALL_SIZE (never up), null when it
     * can't be decoded. The EXIF orientation is not applied.
     */
    public static Bitmap getSmallImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, SMALL_SIZE, SMALL_SIZE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Point size = fit(bitmap.getWidth(), bitmap.getHeight(), SMALL_SIZE, SMALL_SIZE);
        if (size.x == bitmap.getWidth() && size.y == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Writes the small image of src as JPEG to dst (which may be src itself); false when src
     * can't be decoded or dst can't be written.
     */
    public static boolean getSmallImage(String src, String dst) {
        Bitmap bitmap = getSmallImage(src);
        if (bitmap == null) {
            return false;
        }
        boolean ok = save2file(bitmap, new File(dst));
        bitmap.recycle();
        return ok;
    }

    /**
     * The size the picture at path takes when scaled to fit maxWidth x maxHeight (never up),
     * read from its header only; null when it can't be read.
     */
    public static Point calcScaledSize(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        return fit(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
    }

    /**
     * Rewrites the camera picture at path as its small image, turned upright by its EXIF
     * orientation.
     */
    public static void resizeAndSolveRotate(String path) {
        int degree = readDegree(path);
        Bitmap bitmap = getSmallImage(path);
        if (bitmap == null) {
            return;
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        save2file(bitmap, new File(path));
        bitmap.recycle();
    }

    /**
     * Saves bitmap as JPEG, making the parent folders; false when bitmap is null or the file
     * can't be written.
     */
    public static boolean save2file(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            L.e(TAG, "save2file " + file, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.e(TAG, "save2file close", e);
                }
            }
        }
    }

    public static byte[] getJpegBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Point fit(int width, int height, int maxWidth, int maxHeight) {
        if (width <= maxWidth && height <= maxHeight) {
            return new Point(width, height);
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new Point(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
    }
}
