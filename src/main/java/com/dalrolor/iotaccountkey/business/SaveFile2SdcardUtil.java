package com.dalrolor.iotaccountkey.business;

import android.os.Environment;

import com.dalrolor.iotaccountkey.AkApplication;

import java.io.File;

/**
 * Where the module keeps its files: a folder of its own on external storage when there is
 * one, else in the app's files folder.
 */
public class SaveFile2SdcardUtil {
    private static final String ROOT_DIRECTORY_NAME = "iotaccountkey";
    private static final String WELCOME_IMG_NAME = "welcome.jpg";

    public static String getSaveFileRootDirectory() {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && AkApplication.getApplication() != null
                && AkApplication.getApplication().getExternalFilesDir(null) != null) {
            root = new File(AkApplication.getApplication().getExternalFilesDir(null), ROOT_DIRECTORY_NAME);
        } else if (AkApplication.getApplication() != null) {
            root = new File(AkApplication.getApplication().getFilesDir(), ROOT_DIRECTORY_NAME);
        } else {
            root = new File(Environment.getExternalStorageDirectory(), ROOT_DIRECTORY_NAME);
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath() + File.separator;
    }

    /** The welcome picture's name inside the root directory. */
    public static String getWelcomeImgPathName() {
        return WELCOME_IMG_NAME;
    }
}
