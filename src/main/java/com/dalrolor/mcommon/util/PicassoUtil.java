package com.dalrolor.mcommon.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Image loading over Picasso. Every load is tagged with the Context it was made for, so
 * cancelTag(activity) drops the loads of a closing screen.
 */
public class PicassoUtil {
    private static Picasso picasso;
    private static LruCache memoryCache;

    private static synchronized Picasso get(Context context) {
        if (picasso == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            memoryCache = new LruCache(app);
            picasso = new Picasso.Builder(app).memoryCache(memoryCache).build();
            try {
                // Direct Picasso.with() users share the same cache.
                Picasso.setSingletonInstance(picasso);
            } catch (IllegalStateException e) {
                // Picasso.with() ran first; that instance keeps its own cache.
            }
        }
        return picasso;
    }

    public static void show(ImageView imageView, Context context, String url) {
        show(imageView, context, url, 0);
    }

    /**
     * placeholderRes (0 for none) shows while loading and when the load fails or url is empty.
     */
    public static void show(ImageView imageView, Context context, String url, int placeholderRes) {
        RequestCreator request = get(context).load(TextUtils.isEmpty(url) ? null : url).tag(context);
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(imageView);
    }

    public static void show(ImageView imageView, Context context, int resId) {
        if (resId == 0) {
            get(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        get(context).load(resId).tag(context).into(imageView);
    }

    /**
     * Loads url resized to width x height, cropped to fill; a size of 0 or less loads it unscaled.
     */
    public static void showWithSize(ImageView imageView, Context context, String url, int width, int height,
                                    int placeholderRes) {
        RequestCreator request = get(context).load(TextUtils.isEmpty(url) ? null : url).tag(context);
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop();
        }
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(imageView);
    }

    public static void clearMemoryCaches(Context context) {
        get(context);
        memoryCache.clear();
    }

    public static synchronized void cancelTag(Object tag) {
        if (picasso != null && tag != null) {
            picasso.cancelTag(tag);
        }
    }
}
