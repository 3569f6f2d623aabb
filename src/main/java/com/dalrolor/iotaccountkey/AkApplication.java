/*
 * Keeps process-wide state for the library in static fields: the Application given to initialize,
 * two SQLite helpers, a debug flag and the shared image loader setup. The static initialize wires
 * all of it, and Gask.initialize calls it. It stores the instance, builds the log and Gask
 * database helpers from the base context, configures ImageLoader with the application context, and
 * installs AkCrashHandler as the default uncaught exception handler. exitApp only sends a
 * broadcast, so any closing is left to the receivers that listen for it.
 */
package com.dalrolor.iotaccountkey;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dalrolor.iotaccountkey.business.db.helper.GaskSQLiteOpenHelper;
import com.dalrolor.iotaccountkey.business.db.helper.LogSQLiteOpenHelper;

public class AkApplication extends Application {
    private static final String TAG = "AkApplication";

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate start ...");
        super.onCreate();
    }

    /**
     * Configures the singleton ImageLoader with two loader threads at priority 3, a weak-reference
     * memory cache given 2 * 1024 * 1024 = 2,097,152 bytes, and a disc cache capped at 50 * 1024 *
     * 1024 = 52,428,800 bytes or 100 files. Disc files are named by the MD5 of their URI, so any
     * URI maps to a fixed-length file name.
     */
    private static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheExtraOptions(480, 800)//设置缓存的详细信息，最好不要设置这个
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)//设置缓存的大小,使用的是手机内存的百分比
                .threadPoolSize(2)//加载图片的线程数
                .denyCacheImageMultipleSizesInMemory()//当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);// 初始化
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate start ...");
        super.onTerminate();
    }

    public static Application instance;
    private static GaskSQLiteOpenHelper gaskSQLiteOpenHelper;
    private static LogSQLiteOpenHelper logSQLiteOpenHelper;
    /**
     * Static, so one value is shared by every AkApplication object even though isStaticPWDPassed
     * reads it through an instance method.
     */
    private static boolean isStaticPWDPassed = true;

    /**
     * The order matters. The instance must be stored first, because both helper initialisers read
     * AkApplication.instance. onCreate never calls this, so every getter here returns null until
     * it runs. The crash handler is installed once, as its init asks.
     */
    public static void initialize(Application instance) {
        AkApplication.instance = instance;
        initLogSQLiteOpenHelper();
        initGaskSQLiteOpenHelper();
        initImageLoader(AkApplication.instance.getApplicationContext());
        mContext = instance.getBaseContext();
        // Without this check a second init would read this handler back as the previous default,
        // and uncaughtException would then hand the crash to itself again without end.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof AkCrashHandler)) {
            AkCrashHandler.getInstance().init(instance);
        }
    }

    private static void initLogSQLiteOpenHelper() {
        // The null check keeps the first helper, so a repeated initialize, even with another
        // Application, reuses the helper built from the first context.
        if (logSQLiteOpenHelper == null) {
            logSQLiteOpenHelper = new LogSQLiteOpenHelper(AkApplication.instance
                    .getBaseContext());
        }
    }

    private static void initGaskSQLiteOpenHelper() {
        // Follows the same keep-first rule as the log helper.
        if (gaskSQLiteOpenHelper == null) {
            gaskSQLiteOpenHelper = new GaskSQLiteOpenHelper(AkApplication.instance
                    .getBaseContext());
        }
    }

    /**
     * Sends an implicit broadcast with this action and ends nothing itself, so only the receivers
     * registered for the action react.
     */
    public static void exitApp(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.dalrolor.iotaccountkey.receiver.finishActivity");
        context.sendBroadcast(intent);
    }

    public static LogSQLiteOpenHelper getLogSQLiteOpenHelper() {
        return logSQLiteOpenHelper;
    }

    public static GaskSQLiteOpenHelper getGaskSQLiteOpenHelper() {
        return gaskSQLiteOpenHelper;
    }

    public static Application getApplication() {
        return instance;
    }

    /**
     * Dereferences instance directly, so calling this before initialize throws a
     * NullPointerException instead of returning null.
     */
    public static Resources getAppResource() {
        return instance.getApplicationContext().getResources();
    }

    /**
     * 默认值为true
     */
    public boolean isStaticPWDPassed() {
        return isStaticPWDPassed;
    }

    /**
     * Separate from isDebuggable, which reads the manifest flag and never looks at this field.
     */
    public static boolean isDebug = false;

    /**
     * Returns false before initialize. With flags = 0x3, masking with FLAG_DEBUGGABLE (0x2) gives
     * 2, which is non-zero, so the result is true.
     */
    public static boolean isDebuggable() {
        Application app = AkApplication.instance;
        if (app == null) {
            return false;
        }
        return 0 != (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * A per-object value defaulting to 0, unlike the static fields above.
     */
    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private static Context mContext;

}
