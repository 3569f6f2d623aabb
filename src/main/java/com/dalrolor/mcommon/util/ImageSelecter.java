package com.dalrolor.mcommon.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dalrolor.mcommon.support.image.selector.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture: from the camera (request code 2), from the gallery (1), several from the
 * gallery (4), and crops one (3). The camera and crop write to fixed files under external storage,
 * handed to the other app through the FileProvider FILE_PROVIDER_SUFFIX.
 */
public class ImageSelecter {
    private static final String TAG = "ImageSelecter";
    public static final int REQUEST_CODE_LOCAL = 1;
    public static final int REQUEST_CODE_PHOTO = 2;
    public static final int REQUEST_CODE_CROP = 3;
    public static final int REQUEST_CODE_MULTI_LOCAL = 4;
    /** Authority of the manifest's FileProvider: the package name plus this. */
    public static final String FILE_PROVIDER_SUFFIX = ".mc_fileprovider";
    private static final int CROP_SIZE = 640;

    private static File folder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "dalrolor/mcommon");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Where the camera puts its photo. */
    public static String getPhotoImagePath() {
        return new File(folder(), "mc_photo.jpg").getAbsolutePath();
    }

    private static String getCropPath() {
        return new File(folder(), "mc_crop.jpg").getAbsolutePath();
    }

    public static void imageFromPhoto(Activity activity) {
        activity.startActivityForResult(photoIntent(activity), REQUEST_CODE_PHOTO);
    }

    public static void imageFromPhoto(Fragment fragment) {
        fragment.startActivityForResult(photoIntent(fragment.requireContext()), REQUEST_CODE_PHOTO);
    }

    private static Intent photoIntent(Context context) {
        File photo = new File(getPhotoImagePath());
        if (photo.exists()) {
            photo.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(context, photo));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static void imageFromLocal(Activity activity) {
        activity.startActivityForResult(localIntent(), REQUEST_CODE_LOCAL);
    }

    public static void imageFromLocal(Fragment fragment) {
        fragment.startActivityForResult(localIntent(), REQUEST_CODE_LOCAL);
    }

    private static Intent localIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * Picks up to max pictures of the gallery; the result (request code 4) holds their paths as a
     * String[] under ImageSelectorFragment.RETURN_IMAGE_ARRAY_KEY.
     */
    public static void multiImageFromLocal(Activity activity, int max) {
        ImageSelectorActivity.start(activity, max, REQUEST_CODE_MULTI_LOCAL);
    }

    /**
     * Crops the picture at path (square when asked) into the crop file; the result comes back as
     * request code 3, read with getCropImagePath.
     */
    public static void cropImage(Activity activity, String path, boolean square) {
        activity.startActivityForResult(cropIntent(activity, path, square), REQUEST_CODE_CROP);
    }

    public static void cropImage(Fragment fragment, String path, boolean square) {
        fragment.startActivityForResult(cropIntent(fragment.requireContext(), path, square), REQUEST_CODE_CROP);
    }

    private static Intent cropIntent(Context context, String path, boolean square) {
        File crop = new File(getCropPath());
        if (crop.exists()) {
            crop.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriOf(context, new File(path)), "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", CROP_SIZE);
            intent.putExtra("outputY", CROP_SIZE);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(context, crop));
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * The cropped file; a crop app that answers with a file Uri of its own is read from there.
     */
    public static String getCropImagePath(Intent data) {
        if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
            return data.getData().getPath();
        }
        return getCropPath();
    }

    /**
     * The camera photo turned upright (and shrunk) in place.
     */
    public static String getPhotoImagePathWithRotate(Context context) {
        String path = getPhotoImagePath();
        if (new File(path).exists()) {
            BitmapUtil.resizeAndSolveRotate(path);
        }
        return path;
    }

    /**
     * The file path of a picture picked from the gallery (request code 1).
     */
    public static String getFilePath4Local(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        return getFilePathFromContentUri(data.getData(), context.getContentResolver());
    }

    /**
     * A file path for uri: the file itself for a file Uri or a media entry with a path, else a copy
     * of its content in a temporary file.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = column < 0 ? null : cursor.getString(column);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            L.e(TAG, "query " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToTempFile(uri, resolver);
    }

    private static String copyToTempFile(Uri uri, ContentResolver resolver) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = File.createTempFile("mc_pick", ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            L.e(TAG, "copy " + uri, e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                L.e(TAG, "copy close", e);
            }
        }
    }

    /**
     * False when the camera can't be opened (no permission, or held by another app).
     */
    @SuppressWarnings("deprecation")
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    private static Uri uriOf(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
