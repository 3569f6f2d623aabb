/*
 * Sets up the Fresco image pipeline and offers helpers that clear its caches and report the disk
 * cache size. initialize must run before the other methods, because each of them goes through
 * Fresco's pipeline or pipeline factory. It first registers a trim callback with the no-op
 * registry; given a ratio that matches one of three low-memory trim types, the callback clears
 * both Fresco's and Picasso's memory caches. It then builds the pipeline with ARGB_8888 bitmaps
 * and with resize and rotate enabled for network images.
 */
package com.dalrolor.iot.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.PicassoUtil;

public class FrescoUtil {

    private static final String TAG = "FrescoUtil";

    public static void initialize(Context context) {
        // Memory Purge
        MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        try {
            memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
                @Override
                public void trim(MemoryTrimType trimType) {
                    final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                    L.d(TAG, String.format("onCreate suggestedTrimRatio : %f", suggestedTrimRatio));
                    // Trim types are compared by their suggested ratio, so any other trim type
                    // with the same ratio as one of these three also triggers the clearing.
                    if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                        FrescoUtil.clearMemoryCaches();
                        // Uses the context that was passed to initialize, captured by this
                        // anonymous class.
                        PicassoUtil.clearMemoryCaches(context);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        Fresco.initialize(
                context,
                ImagePipelineConfig.newBuilder(context)
                        // Enables resizing and rotating via Fresco.
                        .setResizeAndRotateEnabledForNetwork(true)
                        .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                        .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                        .build());
    }

    public static void clearCache() {
        // Fresco's clearCaches empties both the memory caches and the disk caches, whereas the two
        // methods below each clear only one kind.
        Fresco.getImagePipeline().clearCaches();
    }

    public static void clearDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    public static void clearMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    public static long getCacheSize() {
        long cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        // A negative size from the main file cache is reported as 0, so this method returns only
        // zero or positive byte counts.
        if (cacheSize < 0) {
            cacheSize = 0;
        }
        return cacheSize;
    }

}
