/*
 * Drives getting one image for a BaseActivity, whose onActivityResult must forward its arguments
 * here. A doCamera or doSelectPic call deletes the per-purpose temp files, stores the callback and
 * crop flags, and starts ImageSelecter's camera or gallery picker. A later call replaces the
 * callback and flags of an earlier one. Results are sorted by request code: ImageSelecter codes go
 * either to its crop step or straight to compression, while ParamConstants codes work with the two
 * temp files and the system crop action. compressImage shrinks and rotates the file in place on a
 * worker thread behind a loading dialog, then calls back on the UI thread.
 */
package com.dalrolor.iotaccountkey.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dalrolor.iotaccountkey.activity.BaseActivity;
import com.dalrolor.iotaccountkey.business.SaveFile2SdcardUtil;
import com.dalrolor.iotaccountkey.business.constants.ParamConstants;
import com.dalrolor.mcommon.util.BitmapUtil;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.dalrolor.whq.android.util.ImageUtil;

import java.io.File;

/**
 * 功能：选取/获取图片的工具类
 */
public class GetImageTools {
    private static final String TAG = GetImageTools.class.getSimpleName();

    /**
     * Receives the finished file: after compressImage it is called on the UI thread, but for an
     * ImageSelecter crop result it is called directly from onActivityResult with the uncompressed
     * crop file.
     */
    public interface GetImageCallback {
        /**
         * 用于向调用方返回所选的图片文件路径
         *
         * @param picFile 选择图片之后，为了方便处理，将图片保存到本地文件
         */
        public void handleGetImageResult(File picFile);
    }

    /**
     * Each purpose reuses one camera path and one crop path under the save root, and both are
     * deleted before every new request.
     */
    private File cameraTempFile = null;
    private File cropTempFile = null;

    private BaseActivity mActivity = null;
    private GetImageCallback mCallback = null;

    /**
     * Set by each doCamera or doSelectPic call and read only when that request's result comes
     * back.
     */
    private boolean mNeedCrop = false;
    private boolean mCropSquare = false;

    final private static int IMAGE_FILE_MAX_SIZE_KB = 50;

    /**
     * Only builds the paths and creates no files; for example, purpose "avatar" gives
     * root/camera_avatar.jpg and root/crop_avatar.jpg.
     */
    public GetImageTools(BaseActivity activity, String purpose, int width) {
        this.mActivity = activity;
        cameraTempFile = new File(SaveFile2SdcardUtil.getSaveFileRootDirectory() + "/camera_" + purpose + ".jpg");
        cropTempFile = new File(SaveFile2SdcardUtil.getSaveFileRootDirectory() + "/crop_" + purpose + ".jpg");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult(requestCode: " + requestCode + ", resultCode: " + resultCode + ")");
        // A non-OK result, such as a cancelled pick, returns here, so the callback is not called
        // for it.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == ImageSelecter.REQUEST_CODE_PHOTO) {// 拍照相机
            // When a crop is wanted, the camera image goes to ImageSelecter's crop step. Its result
            // comes back as request 3, and only then is the callback called.
            if (mNeedCrop) ImageSelecter.cropImage(mActivity, ImageSelecter.getPhotoImagePath(), mCropSquare);
            else compressImage(new File(ImageSelecter.getPhotoImagePath()));
        } else if (requestCode == ImageSelecter.REQUEST_CODE_LOCAL) {// 图片库
            // The gallery Intent is resolved to a file path, and that same path is either cropped
            // or passed to compressImage, which rewrites it in place.
            String path = ImageSelecter.getFilePath4Local(mActivity, data);
            File file = new File(path);
            if (mNeedCrop) ImageSelecter.cropImage(mActivity, path, mCropSquare);
            else compressImage(file);
        } else if (requestCode == ImageSelecter.REQUEST_CODE_CROP) {// 裁剪图片
            // The crop result goes to the callback unchanged, and the return keeps the
            // request-code switch below from running for it.
            if (mCallback != null) mCallback.handleGetImageResult(new File(ImageSelecter.getCropImagePath(data)));
            return;
        }

        // ParamConstants request codes are handled against this instance's cameraTempFile and
        // cropTempFile.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ParamConstants.REQUEST_CODE_CAMERA:// 拍照返回
                    // With a crop wanted, the camera file goes to cropPicture, whose output
                    // returns as REQUEST_CODE_CROP; otherwise it is compressed only when a
                    // callback is set.
                    if (mNeedCrop && cameraTempFile.exists())
                        cropPicture(Uri.fromFile(cameraTempFile));
                    else if (cameraTempFile.exists() && mCallback != null)
                        compressImage(cameraTempFile);
                    break;
                case ParamConstants.REQUEST_CODE_CROP:// 裁剪返回
                    // cropPicture told the crop activity to write into cropTempFile, so the file's
                    // existence means the crop produced output.
                    if (cropTempFile.exists()) compressImage(cropTempFile);
                    break;
                case ParamConstants.REQUEST_CODE_PHOTO:// 图库返回，可能为云端图片
                    // An existing cropTempFile is used directly; otherwise the image behind the
                    // returned URI is decoded, saved into cropTempFile, and compressed once it
                    // exists.
                    if (cropTempFile.exists())
                        compressImage(cropTempFile);
                    else {
                        Uri uri = data.getData();
                        loadPicasaImageFromGalley(new GetImageCallback() {
                            @Override
                            public void handleGetImageResult(File picFile) {
                                if (picFile.exists()) {
                                    compressImage(picFile);
                                }
                            }
                        }, uri, cropTempFile.getAbsolutePath(), mActivity);
                    }
                    break;
            }
        }
    }

    /**
     * 压缩图片到满足大小要求的大小
     *
     * @param tmpFile
     */
    private void compressImage(final File tmpFile) {
        // The file is only touched on the worker thread, and the EXIF orientation is read before
        // BitmapUtil rewrites the file at the same path, so the angle comes from the file as it
        // arrived.
        mActivity.showDialogLoading("正在压缩图片...");

        final String filePath = tmpFile.getAbsolutePath();
        new Thread() {
            @Override
            public void run() {
                //获取应该调整到的方向
                final int degree = getNeedAdjustOritationDegree(filePath);
                Log.d(TAG, "需要旋转图片 " + degree + " 度");

                BitmapUtil.getSmallImage(filePath, filePath);
                adjustImageOritation(filePath, degree);

                // Hiding the dialog and the callback both run on the UI thread; the callback gets
                // the same File, which now holds the shrunk and rotated image.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.hideProgressDialog();
                        if (mCallback != null) mCallback.handleGetImageResult(tmpFile);
                    }
                });
            }
        }.start();
    }

    /**
     * 检查下并删除之前已经存在的文件对象，防止图片凌乱
     */
    private void chkAndDelExistsFiles() {
        // The deletion matters because the ParamConstants branches treat an existing
        // cameraTempFile or cropTempFile as a fresh result.
        if (cameraTempFile != null && cameraTempFile.exists()) cameraTempFile.delete();
        if (cropTempFile != null && cropTempFile.exists()) cropTempFile.delete();
    }

    /**
     * 拍照获取图片
     */
    public void doCamera(GetImageCallback callback) {
        // Defaults to cropping with a free aspect ratio.
        doCamera(callback, true, false);
    }

    /**
     * 拍照获取图片
     * @param callback 获取图片回调函数
     * @param needCrop 是否需要裁剪图片
     */
    public void doCamera(GetImageCallback callback, boolean needCrop) {
        doCamera(callback, needCrop, false);
    }

    /**
     * 拍照获取图片
     *
     * @param callback 获取图片回调函数
     * @param needCrop 是否需要裁剪图片
     */
    public void doCamera(GetImageCallback callback, boolean needCrop, boolean cropSquare) {
        // Stale files are cleared and state is stored before the camera starts, so
        // onActivityResult sees this call's callback and flags.
        chkAndDelExistsFiles();

        mCallback = callback;
        mNeedCrop = needCrop;
        mCropSquare = cropSquare;
        ImageSelecter.imageFromPhoto(mActivity);
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void cropPicture(Uri uri) {
        // Asks the crop activity to write a JPEG into cropTempFile instead of returning bitmap
        // data, which is why the REQUEST_CODE_CROP branch reads that file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(uri.getPath())), "image/*");
        intent.putExtra("output", Uri.fromFile(cropTempFile));

        // A 1:1 aspect is requested only for square crops; otherwise no ratio is passed.
        if (mCropSquare) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);

        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);

        intent.putExtra("return-data", false);
        mActivity.startActivityForResult(intent, ParamConstants.REQUEST_CODE_CROP);
    }

    /**
     * 从本地选择图片
     *
     * @param callback 获取图片回调函数
     */
    public void doSelectPic(GetImageCallback callback) {
        // Defaults to cropping with a free aspect ratio.
        doSelectPic(callback, true);
    }

    /**
     * 从本地选择图片
     *
     * @param callback 获取图片回调函数
     * @param crop     是否需要裁剪图片
     */
    public void doSelectPic(GetImageCallback callback, boolean crop) {
        doSelectPic(callback, crop, false);
    }

    /**
     * 从本地选择图片
     *
     * @param callback 获取图片回调函数
     * @param crop     是否需要裁剪图片
     */
    public void doSelectPic(GetImageCallback callback, boolean crop, boolean cropSquare) {
        // Same order as doCamera: clear files, store state, then open the gallery.
        chkAndDelExistsFiles();

        mCallback = callback;
        mNeedCrop = crop;
        mCropSquare = cropSquare;
        ImageSelecter.imageFromLocal(mActivity);
    }

    /**
     * 通过uri获取图片路径
     *
     * @param uri
     * @param activity
     * @return
     */
    private String getImagePath(Uri uri, Activity activity) {
        // Reads the DATA column of the first row for the URI; any exception, including one from a
        // null cursor, is logged and null is returned.
        String url = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
            actualimagecursor.moveToFirst();
            int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
            url = actualimagecursor.getString(actual_image_column_index);
            actualimagecursor.close();
        } catch (Exception e) {
            Log.e(TAG, "getImagePath exception: ", e);
        }

        return url;
    }

    /**
     * 从云端获取图片
     *
     * @param uri
     * @param context
     */
    private void loadPicasaImageFromGalley(final GetImageCallback callback, final Uri uri, final String saveFilePath, final Activity context) {
        // Without a callback, or when the query gives no cursor, nothing is loaded.
        if (callback == null) return;

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
        if (c == null) return;

        // The cursor only checks that a DISPLAY_NAME column exists; the image itself is read by a
        // separate getBitmap call.
        c.moveToFirst();
        int colIndex = c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

        if (colIndex != -1) {
            // Decoding and saving run on a new thread, so the callback runs on that thread; if
            // getBitmap returns null or throws, the callback is never called.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media
                                .getBitmap(context.getContentResolver(),
                                        uri);
                        if (bitmap != null) {
                            ImageUtil.saveBitmap2File(bitmap, saveFilePath);
                            bitmap.recycle();
                            callback.handleGetImageResult(new File(saveFilePath));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "get bitmap exception: ", e);
                    }
                }
            }).start();
        }
        // Closed on both paths, whether or not the thread was started.
        c.close();
    }

    /**
     * 根据图片的相机扩展信息，获取需要调整到的方向
     *
     * @param imgFilePath
     * @return
     */
    private int getNeedAdjustOritationDegree(String imgFilePath) {
        // Maps the EXIF orientation to a clockwise angle: ROTATE_90 gives 90, ROTATE_180 gives 180
        // and ROTATE_270 gives 270; mirrored or missing values and an unreadable file give 0.
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgFilePath);
        } catch (Exception e) {
            Log.e(TAG, "获取图片的扩展信息失败：", e);
        }

        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }

        return degree;
    }

    /**
     * 根据需要调整图片方向
     *
     * @param imgFilePath  图片文件路径
     * @param angleToDrect 图片需要调整到的角度
     */
    private void adjustImageOritation(String imgFilePath, int angleToDrect) {
        // An angle of 0 skips decoding and re-saving the file.
        if (angleToDrect == 0) return;

        //获取图片文件
        Bitmap source = BitmapFactory.decodeFile(imgFilePath);
        // If decoding fails, the file is left as it is.
        if (source == null) return;

        //旋转图片
        Matrix m = new Matrix();
        m.postRotate(angleToDrect);
        // Rotates around the origin and sizes the result to fit, so at 90 or 270 degrees a 400x300
        // image becomes 300x400; filtering smooths the resampling.
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);

        //保存新图片到原位置
        if (bitmap != null) ImageUtil.saveBitmap2File(bitmap, imgFilePath);

        //回收内存
        if (bitmap != null) { // 该图片存在，则释放内存
            try {
                bitmap.recycle();
            } catch (Exception e) {
            }
        }
    }
}
