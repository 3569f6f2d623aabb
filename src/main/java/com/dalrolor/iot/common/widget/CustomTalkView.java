/*
 * Chat input bar made of a text field, an emoji button, a send button and an EmotionPanelWrapper
 * below them. The wrapper shows either an emoji grid or an empty spacer that keeps space for the
 * soft keyboard. The keyboardIsShow flag and the wrapper's panel visibility together record which
 * input is up: showInputKeyboard opens the keyboard over the spacer, clickExpression toggles the
 * emoji panel and hides the keyboard, and hideInputPanel closes both. The view fields are assigned
 * and init is run by the CustomTalkView_ subclass after inflation, so the public methods must only
 * be called after that.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.util.KeyboardUtil;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

public class CustomTalkView extends LinearLayout {

    /**
     * Text cap applied both by the input filter on typed or pasted text and by the check before an
     * emoji name is appended.
     */
    private static final int MAX_CONTENT_LENGTH = 140;

    private KeyboardUtil keyboardUtil;  // 键盘管理工具类
    /**
     * Set only by methods of this class; it tracks the calls made here, not the keyboard's actual
     * state.
     */
    private boolean keyboardIsShow;

    @ViewById
    ImageView iv_expression;

    @ViewById
    SpannableEditText et_content;

    @ViewById
    Button btn_send;

    @ViewById
    EmotionPanelWrapper emotion_panel_wrapper;  // 表情面板容器

    public CustomTalkView(Context context) {
        super(context);
    }

    public CustomTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void init() {
        keyboardUtil = new KeyboardUtil(getContext());

        emotion_panel_wrapper.setEmotionPanelStateChangeListener(new EmotionPanelStateChangeListener() {
            @Override
            public void onPageChange(int currentPage, int total) {

            }

            @Override
            public void onEmotionItemSelected(EmotionInfo info) {
                // An emoji goes in as its name text and is dropped whole if it would pass the cap;
                // for example 138 characters plus a 4-character name is 142, so nothing is
                // appended.
                if (et_content.getText().length() + info.getName().length() <= MAX_CONTENT_LENGTH) {
                    et_content.appendText(info.getName());
                }
            }
        });
        emotion_panel_wrapper.close();  // 首次加载容器应该隐藏

        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)});  // 设置输入限制长度
        et_content.setOnTouchListener(new OnTouchListener() {   // 点击输入框时弹出键盘
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showInputKeyboard();
                }
                // Returning false leaves the touch unconsumed, so the text field still handles it
                // as usual.
                return false;
            }
        });
    }


    /**
     * 键盘面板是否打开
     */
    public boolean isInputPanelOpen() {
        // Reports this view's own flag rather than measuring the soft keyboard.
        return keyboardIsShow;
    }

    /**
     * 设置"发送"按钮的监听事件
     */
    public void setSendBtnClickListener(OnClickListener listener) {
        btn_send.setOnClickListener(listener);
    }

    /**
     * 设置发送按钮是否可点击
     */
    public void setSendBtnClickable(boolean clickable) {
        btn_send.setClickable(clickable);
    }

    /**
     * 设置输入框为空时候的提示
     */
    public void setInputHint(CharSequence hint) {
        et_content.setHint(hint);
    }

    public CharSequence getInputValue() {
        return et_content.getText();
    }

    /**
     * 设置输入框的值，同时将光标移至最后面
     */
    public void setInputValue(CharSequence input) {
        // input must be non-null; the cursor goes to the end of the text the filter keeps.
        et_content.setText(input);
        et_content.setSelection(et_content.getText().length());
    }

    public void setInputValueAndShowKeyboard(CharSequence input) {
        setInputValue(input);
        showInputKeyboard();
    }

    /**
     * 点击表情按钮：清除输入框焦点，切换表情面板的显示
     */
    @Click(R.id.iv_expression)
    void clickExpression() {
        et_content.clearFocus();
        // The toggle follows the panel's own visibility, not keyboardIsShow.
        if (emotion_panel_wrapper.isEmotionPanelOpen()) {
            closeEmotionPanel();
        } else {
            showEmotionPanelView();
        }
    }

    private void showEmotionPanelView() {
        iv_expression.setImageResource(R.drawable.face_blue);

        // The panel is shown before the keyboard is hidden, and the flag is cleared here by hand
        // because hideKeyboard is called directly rather than through hideInputKeyboard.
        if (keyboardIsShow) {
            keyboardIsShow = false;
            emotion_panel_wrapper.showEmotionPanel();  // TODO 是否能显示完全软键盘高度
            keyboardUtil.hideKeyboard(et_content);
        } else {
            emotion_panel_wrapper.showEmotionPanel();
        }
    }

    private void closeEmotionPanel() {
        iv_expression.setImageResource(R.drawable.face_grey);
        emotion_panel_wrapper.close();
    }

    /**
     * 设置输入面板的高度，使表情面板和输入面板高度一致
     */
    public void setInputPanelHeight(int height) {
        // After the shared height is stored, the empty spacer is shown at that height to keep the
        // space under the bar.
        EmotionPanelWrapper.setInputPanelHeight(height);    // 所有talk控件输入面板高度都一致
        emotion_panel_wrapper.showEmptyView();
    }

    /**
     * 隐藏键盘+关闭表情面板
     */
    public void hideInputPanel() {
        // The emoji panel is closed in every case, with or without the keyboard being up.
        if (keyboardIsShow)
            hideInputKeyboard();
        closeEmotionPanel();
    }

    /**
     * 隐藏键盘
     */
    public void hideInputKeyboard() {
        keyboardUtil.hideKeyboard(et_content);
        keyboardIsShow = false;
        et_content.clearFocus();    // 清除EditText的焦点
        // The wrapper is hidden only when the emoji panel is not showing, so hiding the keyboard
        // while only the spacer is up also removes the spacer.
        if (!emotion_panel_wrapper.isEmotionPanelOpen())
            closeEmotionPanel();
    }

    /**
     * 显示键盘
     */
    public void showInputKeyboard() {
        et_content.requestFocus();
        keyboardIsShow = true;
        // Keeps space under the bar: the stored keyboard height if one has been set, otherwise
        // 400dp.
        emotion_panel_wrapper.showEmptyView(ScreenUtil.convertDipToPixel(getContext(), 400.0F));
        iv_expression.setImageResource(R.drawable.face_grey);
        keyboardUtil.showKeyboard(et_content);
    }

}
