package com.dalrolor.mcommon.file;

import java.io.File;

/**
 * 文件操作.
 */
public class FileUtil {

    /**
     * Deletes file, or a folder with all it holds; true when nothing is left.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
