/*
 * Provides a reusable message input bar for activities: a rich-text editor with an emotion panel,
 * a photo picker that uses the camera or the album, and a send button. A subclass calls
 * initInputRichTextViews after its layout holding these views is set, and implements
 * submitInputContent and onImageReady. The chosen image is kept in imgFile and shown as a
 * thumbnail on the photo button. cleanInputContent and cleanSelectedImage reset that state and
 * drop the cached preference entries. onActivityResult forwards results to GetImageTools, which
 * calls the callbacks registered in imageChooseItem. Focus changes on the editor switch between
 * the soft keyboard and the emotion panel.
 */
package com.dalrolor.iotaccountkey.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.common.GetImageTools;
import com.dalrolor.iotaccountkey.activity.common.bottomMenu.BottomButtonMenu;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.util.view.TouchLinearLayout;
import com.dalrolor.mcommon.util.BitmapUtil;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseInputRichTextActivity extends BaseActivity
        {
    /**
     * Used as the log tag in showEmotion.
     */
    private static final String TAG = BaseInputRichTextActivity.class.getSimpleName();

    /**
     * Limits how long the editor text may grow when emotion names are appended; for example, 195
     * characters plus a 6-character name gives 201, so the name is skipped, while 194 plus 6 gives
     * exactly 200 and is accepted.
     */
    protected static final int MAX_INPUT_CONTENT_LENGTH = 200;

    public ViewSwitcher mFootViewSwitcher;
    public Button mFootPubcomment;
    public SpannableEditText mFootEditer;
    public ImageView mEmoPick;
    public TouchLinearLayout floatLayout;
    private InputMethodManager imm;
    private ImageView mPick;
    private ImageView mPick2;
    private ImageView mText;
    /**
     * Null means no image is attached; pickClickListener uses this to choose between opening the
     * source menu and asking to drop the current image.
     */
    private File imgFile = null;
    /**
     * Preference key removed whenever the attached image is cleared.
     */
    private String tempTweetImageKey = "temp_tweet_image";
    /**
     * Preference key removed by cleanInputContent along with the image key.
     */
    private String tempMessageKey = "temp_message";
    /**
     * Read by initView, so a subclass must set it before calling initInputRichTextViews for the
     * footer visibility to reflect it.
     */
    public int curPostId = -1;
    private GetImageTools mGetImageTools = null;
    /**
     * Sends the trimmed text together with the current imgFile, which may be null; an empty string
     * is passed on as is, and the subclass decides what to do with it.
     */
    private View.OnClickListener messagePubClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String contentStr = mFootEditer.getText().toString().trim();
            BaseInputRichTextActivity.this.submitInputContent(contentStr, imgFile);

        }
    };
    // 选择图片，已选图片时询问是否取消
    private View.OnClickListener pickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The keyboard is hidden first so that it does not cover the bottom menu or dialog
            // that follows.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            CharSequence[] items = new CharSequence[]{
                    getString(R.string.gask_img_from_album),
                    getString(R.string.gask_img_from_camera)};
            if (imgFile == null) {
                imageChooseItem(items);
            } else {
                // Confirming drops the cached image key, clears imgFile and restores the default
                // photo icon; cancelling only closes the dialog.
                BaseInputRichTextActivity.this.showSimpleContentDialog("取消图片", "您确定要取消图片吗？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PreferenceUtil.removeData(tempTweetImageKey);
                            imgFile = null;
                            mPick.setImageResource(R.drawable.gask_widget_bar_photo);
                            hideDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideDialog();
                        }
                    });
            }
        }
    };

    private View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the footer switcher back to its previous child view.
            mFootViewSwitcher.showPrevious();
        }
    };

    private View.OnClickListener pickEmoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // floatLayout is only slid when a subclass has assigned it.
            if (floatLayout != null) {
                floatLayout.slideUp();
            }
            // Clearing focus runs the editor's focus listener through its lost-focus branch, which
            // hides the keyboard before the panel is toggled.
            mFootEditer.clearFocus();
            showEmotion(v);
        }
    };
    protected EmotionPanelView mEmotionPanelView;
    /**
     * Static, so it is shared by all instances; onDestroy clears it only while it still refers to
     * this activity's own footer view.
     */
    public static LinearLayout messageDetailFooter;


    protected void initInputRichTextViews(){
        // Views must be bound before GetImageTools is created, and both must exist before
        // onActivityResult can deliver anything.
        initView();
        mGetImageTools = new GetImageTools(this, "gsk_comment", 50);
    }

    protected void cleanInputContent() {
        // Re-enables the send button, empties the editor and detaches any image in one step.
        mFootPubcomment.setEnabled(true);
        mFootEditer.setText("");
        mPick.setImageResource(R.drawable.gask_widget_bar_photo);
        imgFile = null;
        //判断当前缓存是否有对应数据，如果有，则删除
        if(PreferenceUtil.isPreferenceExist(tempMessageKey, null)){
            PreferenceUtil.removeData(tempMessageKey);
        }
        if(PreferenceUtil.isPreferenceExist(tempTweetImageKey, null)){
            PreferenceUtil.removeData(tempTweetImageKey);
        }
    }

    protected void cleanSelectedImage(){
        mPick.setImageResource(R.drawable.gask_widget_bar_photo);
        imgFile = null;
        if(PreferenceUtil.isPreferenceExist(tempTweetImageKey, null)){
            PreferenceUtil.removeData(tempTweetImageKey);
        }
    }

    protected abstract void submitInputContent(String txtContent,File imgFile);

    protected abstract void onImageReady(File imgFile);

    private void initView() {

        // Kept for the whole activity and used by the focus listener, the pick listener and
        // showEmotion.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        messageDetailFooter = (LinearLayout) findViewById(R.id.message_detail_footer);
        if (messageDetailFooter!=null) {
            // The footer is hidden only when curPostId equals this exact value; the default of -1
            // leaves it visible.
            if (curPostId == -95105222) {
                messageDetailFooter.setVisibility(View.GONE);
            } else {
                messageDetailFooter.setVisibility(View.VISIBLE);
            }
        }

        mFootViewSwitcher = (ViewSwitcher) findViewById(R.id.message_detail_foot_viewswitcher);
        mFootPubcomment = (Button) findViewById(R.id.message_detail_foot_pubcomment);
        mFootPubcomment.setOnClickListener(messagePubClickListener);
        mFootEditer = (SpannableEditText) findViewById(R.id.message_detail_foot_editer);
        // Gaining focus shows the keyboard, closes the emotion panel and resets the emotion icon
        // so that only one input surface is open; losing focus hides the keyboard.
        mFootEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if (imm != null) {
                        imm.showSoftInput(v, 0);
                    }
                    if (mEmotionPanelView != null) {
                        mEmotionPanelView.setVisibility(View.GONE);
                    }
                    if (mEmoPick != null) {
                        mEmoPick.setImageResource(R.drawable.gask_icon_facex);
                    }
                    if (floatLayout != null) {
                        floatLayout.slideUp();
                    }
                }else{
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        mFootEditer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("setOnKeyListener", keyCode + "");
                // The back key clears the editor's focus and consumes the event, so the activity
                // does not act on it through this listener.
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    mFootEditer.clearFocus();
                    return true;
                }
                return false;
            }
        });
        //点击软键盘上的完成按钮时发送
        mFootEditer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("setOnKeyListener", actionId + "");
                // The keyboard's Done action goes through performClick, so it follows the same
                // path as tapping send.
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    mFootPubcomment.performClick();
                    return true;
                }
                return false;
            }
        });

        mEmotionPanelView = (EmotionPanelView) findViewById(R.id.emotion_panel_vew);
        mEmotionPanelView.setEmotionPanelStateChangeListener(new EmotionPanelStateChangeListener() {
            @Override
            public void onPageChange(int totalPage, int currentPage) {
            }

            @Override
            public void onEmotionItemSelected(EmotionInfo emotionInfo) {
                // The check uses the name's character count, so a name that would cross the limit
                // is dropped whole rather than cut off.
                if(mFootEditer.getText().length() + emotionInfo.getName().length() <= MAX_INPUT_CONTENT_LENGTH) {
                    mFootEditer.appendText(emotionInfo.getName());
                }
            }
        });
        mPick = (ImageView) findViewById(R.id.message_detail_footbar_photo);
        mPick.setOnClickListener(pickClickListener);
        mEmoPick = (ImageView) findViewById(R.id.message_detail_footbar_emo);
        mEmoPick.setOnClickListener(pickEmoClickListener);
        mPick2 = (ImageView) findViewById(R.id.message_detail_footbar_photo_2);
        // Both photo buttons share one listener and therefore the same choose-or-remove logic.
        mPick2.setOnClickListener(pickClickListener);
        mText = (ImageView) findViewById(R.id.message_detail_footbar_text);
        mText.setOnClickListener(textClickListener);
    }

    private void imageChooseItem(CharSequence[] items) {
        // Starts with capacity zero; it grows as the camera and album entries are added.
        List<BottomButtonMenu> imageSourceMenu = new ArrayList<BottomButtonMenu>(0);
        //相机
        BottomButtonMenu menuCamera = new BottomButtonMenu();
        menuCamera.setMenuType(BottomButtonMenu.MENU_TYPE_CONFIRM);
        menuCamera.setMenuTitle("拍照");
        menuCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetImageTools.GetImageCallback gic = new GetImageTools.GetImageCallback() {
                    @Override
                    public void handleGetImageResult(File imgFile) {
                        if (null != imgFile) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // A sample size of 8 decodes at one eighth of the width and height, so
                            // a 4000x3000 photo becomes a 500x375 thumbnail with 1/64 of the
                            // pixels.
                            options.inSampleSize = 8;
                            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                            mPick.setImageBitmap(bitmap);
                            BaseInputRichTextActivity.this.imgFile = imgFile;
                            //将图片切换为小图
                            BitmapUtil.save2file(BitmapUtil.getSmallImage(BaseInputRichTextActivity.this.imgFile.getAbsolutePath()), BaseInputRichTextActivity.this.imgFile);
                            BaseInputRichTextActivity.this.onImageReady(BaseInputRichTextActivity.this.imgFile);
                        }
                    }
                };
                // The result arrives later through onActivityResult, which GetImageTools routes to
                // gic; the menu is hidden right after the request is made.
                mGetImageTools.doCamera(gic, false);
                hideBottomButtonPopupMenu();
            }
        });
        imageSourceMenu.add(menuCamera);
        //相册
        BottomButtonMenu menuChooseImage = new BottomButtonMenu();
        menuChooseImage.setMenuType(BottomButtonMenu.MENU_TYPE_CONFIRM);
        menuChooseImage.setMenuTitle("相册选择");
        menuChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetImageTools.GetImageCallback gic = new GetImageTools.GetImageCallback() {
                    @Override
                    public void handleGetImageResult(File imgFile) {
                        if (null != imgFile) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 8;
                            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                            mPick.setImageBitmap(bitmap);
                            BaseInputRichTextActivity.this.imgFile = imgFile;

                            // Unlike the camera path, the chosen file is handed on as returned,
                            // without being rewritten to a smaller image.
                            BaseInputRichTextActivity.this.onImageReady(BaseInputRichTextActivity.this.imgFile);
                        }
                    }
                };
                mGetImageTools.doSelectPic(gic, false);
                hideBottomButtonPopupMenu();
            }
        });
        imageSourceMenu.add(menuChooseImage);

        // Both entries appear in the order added: camera first, album second.
        showBottomButtonPopupMenu(imageSourceMenu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GetImageTools handles the returned data and calls whichever GetImageCallback the last
        // menu choice registered.
        mGetImageTools.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The comparison keeps the static reference when another activity has since replaced it
        // with its own footer.
        if (messageDetailFooter != null && messageDetailFooter == findViewById(R.id.message_detail_footer)) {
            messageDetailFooter = null;
        }
        super.onDestroy();
    }

    //显示或隐藏贴纸面板
    private void showEmotion(View view) {
        Log.d(TAG, "showEmotion");
        // Opening the panel hides the keyboard and shows the alternate icon; the else branch
        // reverses all of this and returns focus to the editor.
        if (mEmotionPanelView.getVisibility() == View.GONE) {
            mEmoPick.setImageResource(R.drawable.crm_kf_emo);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            mEmotionPanelView.setVisibility(View.VISIBLE);
        } else {
            mEmoPick.setImageResource(R.drawable.gask_icon_facex);
            imm.showSoftInput(mFootEditer, 0);
            mFootEditer.requestFocus();
            mEmotionPanelView.setVisibility(View.GONE);
        }
    }

    //隐藏贴纸面板
    protected void hideEmotion() {
        // Unlike showEmotion, this only closes the panel and resets the icon, leaving the keyboard
        // and focus as they are.
        mEmoPick.setImageResource(R.drawable.gask_icon_facex);
        mEmotionPanelView.setVisibility(View.GONE);
    }


}
