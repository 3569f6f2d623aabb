/*
 * Shows a frameless dialog fragment that previews a picture before it is sent to a chat, or that
 * only displays a GIF resource. The arguments choose the mode: an "imagePath" string loads a
 * compressed bitmap turned upright by the degree BitMapUtil reads from the file; without it, a
 * nonzero "imageRes" id is played in the GifView; with neither, the fragment removes itself. In
 * image mode, the right title button rotates the bitmap, and confirm writes the current bitmap
 * back to the same path as JPEG and passes that path to
 * ChatActivity.sChatActivity.sendImageMessage. The static sSendImageConfirmActivity points at this
 * fragment while it is resumed, and the static mSecondeBitMap keeps the last upright bitmap across
 * instances.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalrolor.iotplus.chat.ui.controls.TouchImageView;
import com.dalrolor.iotplus.chat.ui.util.BitMapUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.mcommon.xwidget.gif.GifView;

import java.io.File;

public class SendImageConfirmActivity extends DialogFragment implements
        View.OnClickListener {

    private TouchImageView imgView;

    private Bitmap mBitMap;

    /**
     * Static, so it outlives this fragment; showImage falls back to it when the file at the path
     * no longer exists.
     */
    private static Bitmap mSecondeBitMap;

    private String mImagePath;

    /**
     * Resource id for GIF mode; 0 means none was supplied.
     */
    private int mImageResID;

    /**
     * Request code checked in onActivityResult; a result carrying it reloads the picture from
     * mImagePath.
     */
    final int EDIT_IMG_CODE = 10;
    /**
     * Set on image load and in onResume, cleared in onPause and onDestroy, so it is non-null only
     * while this fragment is active.
     */
    public static SendImageConfirmActivity sSendImageConfirmActivity;
    public final static String TAG = "SendImageConfirm";
    public final static String STATES_KEY = "SendImageConfirmActivity";

    protected LocalActivityManager mLocalActivityManager;

    private FrameLayout mBoday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setStyle(STYLE_NO_FRAME, ResourceHelper.getId(getActivity(), "R.style.GChatDialogTheme"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(ResourceHelper.getId(getActivity(), "R.layout.sdo_activity_send_image_confirm"),
                container, false);
        ActivityManager am = (ActivityManager) getActivity().getSystemService(
                Context.ACTIVITY_SERVICE);
        am.getMemoryClass();

        mLocalActivityManager = new LocalActivityManager(getActivity(), true);
        // Restores the local activity manager from the bundle under STATES_KEY when one was saved,
        // otherwise starts it with null.
        Bundle states = savedInstanceState != null ? savedInstanceState
                .getBundle(STATES_KEY) : null;
        mLocalActivityManager.dispatchCreate(states);
        imgView = (TouchImageView) view.findViewById(ResourceHelper.getId(getActivity(), "R.id.image"));
        // Caps pinch zoom at four times the fitted size.
        imgView.setMaxZoom(4f);
        // initUI runs before the mode branch because showGif then hides the title buttons and
        // replaces the title text that initTitleBar set.
        initUI(view);

        // The path wins over the resource id. For example, arguments holding only imageRes give
        // GIF mode, and arguments with neither key read imageRes as the default 0 and close.
        if (getArguments() != null) {
            mImagePath = getArguments().getString("imagePath");
            if (mImagePath == null) {
                mImageResID = getArguments().getInt("imageRes", 0);
                if (mImageResID == 0) {
                    // The removal is committed with state loss allowed, so the inflated view is
                    // still returned to the caller.
                    closeFragment();
                    return view;
                }
                showGif(view);
            } else {
                showImage(mImagePath);
                // Only image mode sets the static reference here; GIF mode waits for onResume.
                sSendImageConfirmActivity = this;
            }

        } else {
            Log.e(TAG, "oncreateview getArguments is null");
            closeFragment();
        }
        return view;
    }

    /**
     * 初始化UI
     */
    public void initUI(View view) {
        mBoday = (FrameLayout) view.findViewById(ResourceHelper.getId(getActivity(), "R.id.image_content"));
        view.findViewById(ResourceHelper.getId(getActivity(), "R.id.btn_title_left")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(), "R.id.btn_title_right")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(), "R.id.sendConfirm")).setOnClickListener(this);
        initTitleBar(view);
    }

    /**
     * 初始化Title
     */
    public void initTitleBar(View view) {
        TextView txtTitle = (TextView) view.findViewById(ResourceHelper.getId(getActivity(), "R.id.txt_title"));
        txtTitle.setText(ResourceHelper.getId(getActivity(), "R.string.sdo_send_pic"));
    }

    /**
     * Hides both title buttons, so back and rotate are unavailable in GIF mode, and swaps the
     * zoomable image view for the GifView.
     */
    private void showGif(View view) {
        ImageButton leftBtn = (ImageButton) view.findViewById(ResourceHelper.getId(getActivity(), "R.id.btn_title_left"));
        ImageButton rigthBtn = (ImageButton) view.findViewById(ResourceHelper.getId(getActivity(), "R.id.btn_title_right"));
        leftBtn.setVisibility(View.INVISIBLE);
        rigthBtn.setVisibility(View.INVISIBLE);
        TextView txtTitle = (TextView) view.findViewById(ResourceHelper.getId(getActivity(), "R.id.txt_title"));
        txtTitle.setText(ResourceHelper.getId(getActivity(), "R.string.sdo_show_gif"));
        ImageView img = (ImageView) view.findViewById(ResourceHelper.getId(getActivity(), "R.id.image"));
        img.setVisibility(View.GONE);
        GifView gif = (GifView) view.findViewById(ResourceHelper.getId(getActivity(), "R.id.gif"));
        gif.setVisibility(View.VISIBLE);
        gif.setGifImage(mImageResID);
    }

    /**
     * Reads the rotation degree from the file before decoding, then points both mBitMap and the
     * static copy at the rotated result, so confirm saves the upright image. If the file is
     * missing, it re-shows the last upright bitmap from any earlier instance and leaves mBitMap
     * unchanged.
     */
    public void showImage(String path) {
        File f = new File(path);
        if (f.exists()) {
            int degree = BitMapUtil.readPictureDegree(f.getAbsolutePath());
            Log.d(TAG, "showImage degree=" + degree);
            mBitMap = BitMapUtil.getCompressBitMap(path);
            mSecondeBitMap = BitMapUtil.rotaingImageView(degree, mBitMap);
            mBitMap = mSecondeBitMap;
            imgView.setImageBitmap(mSecondeBitMap);
        } else {
            if (mSecondeBitMap != null) {
                imgView.setImageBitmap(mSecondeBitMap);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sSendImageConfirmActivity = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        sSendImageConfirmActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sSendImageConfirmActivity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case EDIT_IMG_CODE:
                showImage(mImagePath);
                break;
        }
    }

    private void closeFragment() {
        // Allowing state loss lets the removal run from onCreateView or after the host has saved
        // its state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // The three ids are checked in separate ifs, not else-if, so each comparison runs on every
        // click.
        if(v.getId() == ResourceHelper.getId(getActivity(), "R.id.btn_title_left")) {
            closeFragment();
        }
        if (v.getId() == ResourceHelper.getId(getActivity(), "R.id.sendConfirm")) {
            // Disables the button before sending, so a second tap cannot send the same picture
            // again before the fragment is gone.
            v.setClickable(false);
            // Gif mode has no file to send, so the fragment only closes.
            if (mImagePath == null) {
                closeFragment();
                return;
            }
            Log.d("SendImage", "onClick pso -1 mImagePath=" + mImagePath);
            // Overwrites the source file with the current bitmap, so rotations from the right
            // button end up in the file that is sent.
            BitMapUtil.saveMyBitmapJpg(mBitMap, mImagePath);
            Log.d("SendImage", "onClick 2 mImagePath=" + mImagePath);
            if (mBitMap != null) {
                Log.d("SendImage", "onClick mBitMap=" + mBitMap.getHeight());
            }
            // Without a chat activity nothing is sent, but the file has already been rewritten and
            // the fragment still closes.
            if (ChatActivity.sChatActivity == null) {
                Log.d("SendImage", "chatactivity is null");
            } else {
                ChatActivity.sChatActivity.sendImageMessage(mImagePath);
            }

            Log.d("SendImage", "onClick 3 mImagePath=" + mImagePath);
            closeFragment();
        }
        if (v.getId() == ResourceHelper.getId(getActivity(), "R.id.btn_title_right")) {
            // mBitMap is null in GIF mode, and also when the file was missing, because the
            // fallback only fills the view.
            if (mBitMap == null) {
                return;
            }
            // Each tap turns the bitmap a further 90 degrees: a 400×300 image becomes 300×400, and
            // four taps return the original orientation. The static mSecondeBitMap keeps the
            // unrotated version.
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setRotate(90);
            mBitMap = Bitmap.createBitmap(mBitMap, 0, 0,
                    mBitMap.getWidth(), mBitMap.getHeight(), matrix, true);
            imgView.setImageBitmap(mBitMap);
        }
    }

}
