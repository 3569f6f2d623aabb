/*
 * Keeps chat media under one directory on external storage: voice clips as .3gp directly in it,
 * and thumbnails as .jpg in its thumbnail subdirectory. The base path is set once when the class
 * loads. The existence checks and the writes by name go through resolveMediaFile, which refuses
 * names that resolve outside the target directory. Among the message-type codes, only
 * MSG_VOICE_NEW selects any behavior here.
 */
package com.dalrolor.iotplus.chat.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class MediaUtils {
    public static final int MSG_TEXT = 1;         // 文字
    public static final int MSG_IMAGE = 3;        // 图片
    public static final int MSG_HEAD = 4;
    public static final int MSG_NEWIMAGE = 7;     // 新图片
    public static final int MSG_SYSTEMMESSAGE = 8;     // 系统消息
    public static final int MSG_HTML = 9;          // html消息
    public static final int MSG_VOICE_NEW = 10;		// 录音

    public static String baseDir;

    static {
        // Runs once at class load, so baseDir is assigned before any other method of the class
        // uses it, unless initDir fails.
        initDir();
    }

    public static void initDir() {
        try {
            // mkdirs also creates the missing "dalrolor" parent. Failures are ignored.
            baseDir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/dalrolor/chatroom";
            File f = new File(MediaUtils.baseDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            File f1 = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/dalrolor/chatroom/thumbnail");
            if (!f1.exists()) {
                f1.mkdirs();
            }
        } catch (Exception ex) {
        }
    }

    public static boolean moveAudioFile(String filePath, String fileName) throws Exception {
        File source = new File(filePath);
        boolean fileExist = source.exists();
        if (!fileExist) {
            return false;
        }
        // The name is checked by resolveMediaFile. The method returns the result of renameTo.
        File to = resolveMediaFile("", fileName + ".3gp");
        return source.renameTo(to);
    }

    public static String getMediaPath(String fileName) {
        // Gives the same voice-clip path that moveAudioFile and saveMediaFile use, built by plain
        // concatenation.
        return baseDir + "/" + fileName + ".3gp";
    }

    public static boolean fileExist(String filePath){
        try{
            File f = new File(filePath);
            return f.exists();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only voice messages are looked up. Any other type, or a name that fails resolution, gives
     * false.
     */
    public static boolean checkMediaExist(String name, int messageType) {
        if (messageType == MSG_VOICE_NEW) {
            try {
                File f = resolveMediaFile("", name + ".3gp");
                return f.exists();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null for non-voice types. For voice, the result is also null when FileUtils.saveFile
     * fails.
     */
    public static File saveMediaFile(byte[][] bUpload, String fileName, int messageType) throws Exception {
        if (messageType == MSG_VOICE_NEW) {
        	 return FileUtils.saveFile(bUpload, resolveMediaFile("", fileName + ".3gp").getPath());
        }
        return null;
    }

    //验证缩略图是否存在本地
    public static boolean checkThumbNailExist(String name) {
        try {
            File f = resolveMediaFile("/thumbnail", name + ".jpg");
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    //把缩略图保存到文件
    public static File saveThumbNailFile(byte[][] bUpload, String name) throws Exception {
        return FileUtils.saveFile(bUpload, resolveMediaFile("/thumbnail", name + ".jpg").getPath());
    }

    /**
     * Both the base directory and the requested file are canonicalized, which removes ".." and "."
     * segments, and then the file must lie under the base. For example, subDir "/thumbnail" with
     * name "../x.jpg" resolves to chatroom/x.jpg, which does not start with the thumbnail
     * directory, so IOException is thrown.
     */
    private static File resolveMediaFile(String subDir, String name) throws IOException {
        String dir = baseDir + subDir;
        File base = new File(dir).getCanonicalFile();
        File f = new File(dir + "/" + name);
        String path = f.getCanonicalFile().getPath();
        String basePath = base.getPath();
        // The trailing separator makes the prefix test match whole directory names, so a sibling
        // such as chatroom2 does not count as being inside chatroom.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!path.startsWith(basePath)) {
            throw new IOException("Invalid media file name: " + name);
        }
        // The File is returned as built from baseDir, not in its canonical form.
        return f;
    }
}
