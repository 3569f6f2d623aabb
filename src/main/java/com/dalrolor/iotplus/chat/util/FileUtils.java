/*
 * Reads a file into an array of at most ten fixed-size chunks, and writes a single byte array or
 * such a chunk array back to a path. A helper renames a file. Failures show up as a null result
 * rather than an exception.
 */
package com.dalrolor.iotplus.chat.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Chunk size in bytes. With the ten slots allocated below, it caps loadable files at 600000
     * bytes.
     */
    private static final int sizePerBuff = 60000; // 每个buff长度

    /***
     *功能：将文件以递增长度为sizePerBuff存入二维数组buff中
     *返回值：转换后的二维数组
     ***/
    public static byte[][] loadFileToMultiBuffers(String filename) {
        if (filename == null)
            return null;
        // Ten slots are always allocated. Slots past the file's size stay null, and the
        // chunk-array saveFile skips them.
        byte buff[][] = new byte[10][];
        File source = new File(filename);
        int size = (int) source.length();
        if (size > sizePerBuff * 10)        // 大于最大限制
        {
            return null;
        }

        // For a 130000-byte file, count is 2 full 60000-byte chunks and left is 10000, so buff[2]
        // gets a 10000-byte chunk and buff[3..9] stay null.
        int count = size / sizePerBuff;
        for (int i = 0; i < count; i++) {
            buff[i] = new byte[sizePerBuff];
        }

        int left = size % sizePerBuff;
        if (left != 0) {
            buff[count] = new byte[left];
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filename);
            // Slots are filled in index order from one stream, so the file's bytes stay in
            // sequence across chunks.
            for (int i = 0; i < 10; i++) {
                if (buff[i] != null && buff[i].length > 0)
                    fis.read(buff[i]);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return buff;
    }

    /**
     * 保存文件
     */
    public static File saveFile(byte[] bUpload, String filename) {
        File file = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(filename);
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bUpload);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or write gives null, even though the File object was already
            // built.
            file = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // A failure on close also gives null, since close flushes the buffered bytes
                    // to the file.
                    file = null;
                }
            }
        }

        return file;
    }

    /**
     * 保存文件
     */
    public static File saveFile(byte[][] bUpload, String filename) {
        File file = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(filename);
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            int count = bUpload.length;
            for (int i = 0; i < count; i++) {
                // Null or empty slots are skipped, so the output of loadFileToMultiBuffers can be
                // written back as it is.
                if (bUpload[i] != null && bUpload[i].length > 0)
                    bos.write(bUpload[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    file = null;
                }
            }
        }

        return file;
    }

    /**
     * 文件改名
     */
    public static void renameFile(String old_file, String new_file) {
        File f = new File(old_file);
        File new_f = new File(new_file);
        f.renameTo(new_f);
    }

}
