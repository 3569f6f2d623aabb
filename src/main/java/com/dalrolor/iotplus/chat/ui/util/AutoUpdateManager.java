/*
 * Helpers for an app self-update: reading the installed package's version, parsing update fields
 * from an XML stream into an UpdateInfo, and downloading a file over HTTP into external storage
 * while updating a ProgressDialog. The methods share no state. getVersionName and getVersionCode
 * both rely on getPackageInfo and fall back to "" or 0 when the lookup fails. Parsing and
 * downloading report failure by returning null rather than throwing.
 */
package com.dalrolor.iotplus.chat.ui.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class AutoUpdateManager {
    /**
     * Fully qualified class name, used as the tag for every log call in this class.
     */
    private static final String TAG = AutoUpdateManager.class.getCanonicalName();

    /**
     * 取得应用程序版本名
     *
     * @param context
     * @return 成功取得版本名返回版本名, 否则返回空字符串
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    /**
     * 取得应用程序版本代码
     *
     * @param context
     * @return 成功取得版本代码返回版本代码, 否则返回0
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * 包信息
     *
     * @param context
     * @return 包信息, 取得失败返回null
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 asks for no optional sections; versionName and versionCode are part of the
            // basic PackageInfo.
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged and the method falls through to return null, which the
            // public getters turn into their defaults.
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }

    /**
     * 从XML输入流解析更新信息
     * versionCode
     * versionName
     * url
     * description
     *
     * @param inputStream
     * @return 解析失败返回null
     */
    public static UpdateInfo getUpdataInfo(InputStream inputStream) {
        UpdateInfo updateInfo = new UpdateInfo();
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            int type = pullParser.getEventType();
            // Every parse event is visited but only START_TAG events for the four known names are
            // read, so element order and nesting do not matter and a repeated tag overwrites the
            // earlier value.
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("versionCode".equals(pullParser.getName())) {
                            // nextText returns the element's text and moves to its end tag; a
                            // non-numeric versionCode throws NumberFormatException, which the
                            // catch below turns into a null result.
                            updateInfo.versionCode = Integer.parseInt(pullParser.nextText());
                        } else if ("versionName".equals(pullParser.getName())) {
                            updateInfo.versionName = pullParser.nextText();
                        } else if ("url".equals(pullParser.getName())) {
                            updateInfo.url = pullParser.nextText();
                        } else if ("description".equals(pullParser.getName())) {
                            updateInfo.description = pullParser.nextText();
                        }
                        break;
                }
                type = pullParser.next();
            }
            // Fields whose tags never appeared keep whatever defaults UpdateInfo gives them.
            return updateInfo;
        } catch (Exception e) {
            // Any parser or number error discards the partly filled object.
            return null;
        }
    }

    /**
     * 服务器app下载处理
     *
     * @param path
     * @param pd
     * @param filename
     * @return 下载完整时返回下载的文件, 否则返回null
     */
    public static File getFileFromServer(String path, ProgressDialog pd, String filename) {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            BufferedInputStream bis = null;
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set; reads from the stream have no timeout here.
                conn.setConnectTimeout(5000);

                //获取到文件的大小
                int length = conn.getContentLength();
                //进度条的最大长度
                pd.setMax(length);
                inputStream = conn.getInputStream();

                // mkdir creates only the last directory level; a failure is just logged, so
                // opening the file below then throws and the method returns null.
                String targetDir = Environment.getExternalStorageDirectory() + "/gamedemo";
                File targetDirFile = new File(targetDir);
                if (!targetDirFile.exists()) {
                    boolean result = targetDirFile.mkdir();
                    if (!result) {
                        Log.e(TAG, String.format("craete directry failed. %s", targetDir));
                    }
                }
                File file = new File(targetDir, filename);
                fileOutputStream = new FileOutputStream(file);
                bis = new BufferedInputStream(inputStream);
                byte bytes[] = new byte[1024];
                int len = 0;
                int total = 0;
                // Copies in 1024-byte chunks and reports the running total after each one, e.g. a
                // 3000-byte body reports 1024, 2048, then 3000.
                while ((len = bis.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                    //获取当前下载量
                    total += len;
                    pd.setProgress(total);
                }

                Log.i(TAG, "总的文件字节大小：" + conn.getContentLength());
                Log.i(TAG, "下载的字节大小：" + pd.getProgress());

                // The file is accepted when the length is unknown or matches the bytes received; a
                // short read such as 2048 of 3000 returns null and leaves the partial file on
                // disk.
                if (length < 0 || length == total) {
                    return file;
                } else {
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            } finally {
                // An IOException from one close skips the remaining closes and is ignored.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        // Reached when external storage is not mounted or after an exception was logged.
        return null;
    }
}
