/*
 * Loads bitmaps through three levels: a shared memory cache, then a file cache, then the network,
 * or a local file decoder in GetFileBitmap. A hit at a lower level is written back into the higher
 * caches. init must run first; until then memoryCache is null and every static getter returns
 * null. As an AsyncTask it fetches one URL in the background and, on the UI thread, sets the
 * result on the CacheImageView only if the view still shows that URL, optionally in gray, or falls
 * back to a named drawable.
 */
package com.dalrolor.iotplus.chat.ui.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dalrolor.iotplus.chat.ui.controls.CacheImageView;
import com.dalrolor.iotplus.chat.ui.util.BitMapUtil;
import com.dalrolor.iotplus.chat.ui.util.ImageFileCache;
import com.dalrolor.iotplus.chat.ui.util.ImageGetFromHttp;
import com.dalrolor.iotplus.chat.ui.util.ImageMemoryCache;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Static caches shared by every task and every static getter.
     */
    public static ImageMemoryCache memoryCache;
    public static ImageFileCache fileCache;
    /**
     * Guards one-time creation: after the first init, later calls ignore their depth and context.
     */
    public static boolean ifInit = false;
    public static int memClass;
    private CacheImageView mImageView;
    private boolean mIfGray = false;
    private String endUrl;
    private String defaultRes;


    public ImageDownloadTask(CacheImageView imageView) {
        this.mImageView = imageView;
    }

    public ImageDownloadTask(CacheImageView imageView, String defaultRes) {
        this.mImageView = imageView;
        this.defaultRes = defaultRes;
    }

    public ImageDownloadTask(CacheImageView imageView, boolean ifGray) {
        this.mImageView = imageView;
        this.mIfGray = ifGray;
    }

    public static void init(int depth, Context context) {
        if (!ifInit) {
            memoryCache = new ImageMemoryCache(depth, context);
            fileCache = new ImageFileCache();
            ifInit = true;
        }
    }

    /**
     * Returns the count from clearCache, or 0 before init.
     */
    public static int clearFileCache() {
        if (fileCache != null) {
            return fileCache.clearCache();
        } else {
            return 0;
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            // The URL is kept so onPostExecute can compare it with the view; an exception yields
            // null and leads to the fallback drawable.
            endUrl = params[0];
            return GetUrlBitmap(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The view may have moved to another URL while this download ran; a result for a URL it no
        // longer shows is discarded.
        if (!endUrl.equals(mImageView.getUrl())) {
            return;
        } else {
            if (result != null) {
                // The caches hold the original bitmap, so the gray conversion repeats on each
                // display.
                if (mIfGray) {
                    Bitmap grayBitmap = BitMapUtil.ConvertGrayImg(result);
                    mImageView.setImageBitmap(grayBitmap);
                } else {
                    mImageView.setImageBitmap(result);
                }
            } else if (!StringUtil.isNullOrEmpty(defaultRes)) {
                // Used only when loading failed and a resource name was given; otherwise the view
                // keeps its current image.
                mImageView.setImageResource(ResourceHelper.getId(mImageView.getContext(), defaultRes));
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Caches under imageId instead of the URL, so one image keeps one cache key whichever URL
     * fetched it; an empty id returns null without downloading.
     */
    public static Bitmap GetUrlBitmap(String url, String imageId) {
        Bitmap result = null;
        if (memoryCache != null) {
            if (!StringUtil.isNullOrEmpty(imageId)) {
                result = memoryCache.getBitmapFromCache(imageId);
                if (result == null) {
                    // fileCache is non-null here because init creates it together with
                    // memoryCache.
                    result = fileCache.getImage(imageId);
                    if (result == null) {
                        result = ImageGetFromHttp.downloadBitmap(url);
                        if (result != null) {
                            // Only a successful download is stored, so a failed one is retried on
                            // the next call.
                            fileCache.saveBitmap(result, imageId);
                            memoryCache.addBitmapToCache(imageId, result);
                        }
                    } else {
                        // A disk hit is copied into memory so the next lookup skips the file read.
                        memoryCache.addBitmapToCache(imageId, result);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same lookup as above, with the URL itself as the cache key.
     */
    public static Bitmap GetUrlBitmap(String url) {
        Bitmap result = null;
        if (memoryCache != null) {
            if (!StringUtil.isNullOrEmpty(url)) {
                result = memoryCache.getBitmapFromCache(url);
                if (result == null) {
                    result = fileCache.getImage(url);
                    if (result == null) {
                        result = ImageGetFromHttp.downloadBitmap(url);
                        if (result != null) {
                            fileCache.saveBitmap(result, url);
                            memoryCache.addBitmapToCache(url, result);
                        }
                    } else {
                        memoryCache.addBitmapToCache(url, result);
                    }
                }
            }
        }
        return result;
    }

    public static Bitmap GetFileBitmap(String filepath) {
        Bitmap result = null;
        if (memoryCache != null) {
            if (!StringUtil.isNullOrEmpty(filepath)) {
                result = memoryCache.getBitmapFromCache(filepath);
                if (result == null) {
                    result = fileCache.getImage(filepath);
                    if (result == null) {
                        // Decodes from the local path instead of downloading, and the result still
                        // goes into both caches under that path.
                        result = BitMapUtil.getBitmap(filepath);
                        if (result != null) {
                            fileCache.saveBitmap(result, filepath);
                            memoryCache.addBitmapToCache(filepath, result);
                        }
                    } else {
                        memoryCache.addBitmapToCache(filepath, result);
                    }
                }
            }
        }
        return result;
    }
}
