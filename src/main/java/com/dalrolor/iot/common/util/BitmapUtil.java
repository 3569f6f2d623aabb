/*
 * Loads a reduced bitmap from an image path, encodes it to JPEG bytes and recycles the bitmap,
 * returning null when no bitmap could be loaded.
 */
package com.dalrolor.iot.common.util;

import android.graphics.Bitmap;

public class BitmapUtil {

    public static byte[] getCompressedImage(String imagePath) {
        Bitmap bitmap = com.dalrolor.mcommon.util.BitmapUtil.getSmallImage(imagePath);
        if (bitmap == null) {
            return null;
        }
        byte[] imageBuf = com.dalrolor.mcommon.util.BitmapUtil.getJpegBytes(bitmap);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return imageBuf;
    }

}
