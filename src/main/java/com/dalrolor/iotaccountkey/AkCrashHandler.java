/*
 * Takes over uncaught exceptions for the process. It logs the throwable, shows a low-memory toast
 * when an OutOfMemoryError appears anywhere in the cause chain, and queues a SaveLogTask with
 * content from CollectLogUtil. It then passes the crash to whichever handler was the default
 * before init ran. getInstance creates the single handler lazily, and init must run before a crash
 * so that mContext is set for the toast.
 */
package com.dalrolor.iotaccountkey;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dalrolor.iotaccountkey.business.log.CollectLogUtil;
import com.dalrolor.iotaccountkey.business.log.SaveLogTask;

/**
 * 应用程序异常捕获类，并生成相关日志。
 */
public class AkCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AkCrashHandler";
    /**
     * Matched against the exact class name, so only that class itself counts and its subclasses do
     * not.
     */
    private static final String OOM = "java.lang.OutOfMemoryError";

    /**
     * Stays null when no default handler existed at init, and in that case uncaughtException does
     * only its own handling.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理类
    private static AkCrashHandler mAkCrashHandler; // CrashHandler实例
    private Context mContext; // 程序的Context对象

    /** 获取CrashHandler实例 ,单例模式 */
    public static AkCrashHandler getInstance() {
        if (mAkCrashHandler == null) {
            mAkCrashHandler = new AkCrashHandler();
        }
        return mAkCrashHandler;
    }

    /**
     * 初始化，注册Context对象， 获取系统默认的UncaughtException处理器， 设置该CrashHandler为程序的默认处理器
     */
    public void init(Context ctx) {
        mContext = ctx;
        // The previous default is read before replacing it, because reading it afterwards would
        // return this handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Own handling runs first, so the log and save task are started before control passes to
        // the previous handler.
        handleException(ex);
        if (mDefaultHandler != null) {
            // 再交给系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理 ，收集错误信息 发送错误报告等操作均在此完成
     *
     * @return 总是返回true
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return true;
        }

        Log.e(TAG, "crash info: ", ex);

        // 处理内存溢出情况
        if (isOOM(ex)) {
            // A Toast needs a thread with a Looper, so a fresh thread prepares its own.
            // Looper.loop then blocks that thread to keep the toast's message queue running.
            new Thread() {

                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(mContext, "内存不足，请关闭一些占内存的程序后重试。", Toast.LENGTH_LONG)
                            .show();
                    Looper.loop();
                }
            }.start();
        }

        // Runs for every non-null throwable, after the OOM toast thread, if any, has started.
        saveCrashInfoToFile(ex);

        return true;
    }

    /**
     * 保存错误日志
     */
    private String saveCrashInfoToFile(Throwable ex) {
        // Prints to standard error in addition to the Log.e output above.
        ex.printStackTrace();

        SaveLogTask task = new SaveLogTask(
                "900",
                CollectLogUtil.generateExceptionContent(ex));
        task.execute();

        // Returns null in every case, and handleException does not use the result.
        return null;
    }

    /**
     * 判断是否属于OOM崩溃（含异常链中的原因）
     *
     * @return true or false
     */
    private static boolean isOOM(Throwable ex) {
        Log.d(TAG, "getName:" + ex.getClass().getName());
        // Example: a RuntimeException whose cause is an OutOfMemoryError fails this check, then
        // the recursive call on the cause matches and returns true.
        if (OOM.equals(ex.getClass().getName()))
            return true;

        Throwable cause = ex.getCause();
        if (cause != null)
            return isOOM(cause);

        return false;
    }

}
