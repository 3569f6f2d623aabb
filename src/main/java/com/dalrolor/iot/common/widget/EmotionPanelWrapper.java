/*
 * Frame that holds an EmotionPanelView and sizes both to a height picked from two static values
 * shared by every instance: a keyboard height supplied from outside and a 188dp minimum worked out
 * on first construction. It has three states: closed (GONE), empty spacer (visible, with the inner
 * panel INVISIBLE) and emoji panel (both visible). isEmotionPanelOpen reads only the inner panel's
 * visibility, so the spacer state counts as closed.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;

/**
 * 表情面板容器，负责表情面板的显示和隐藏以及容器高度
 */
public class EmotionPanelWrapper extends FrameLayout {
    /**
     * Zero means no keyboard height has been supplied yet, and the show methods then fall back to
     * other heights.
     */
    private static int INPUT_KEYBOARD_HEIGHT;    // 键盘高度
    private static int MIN_EMOTION_PANEL_HEIGHT;    // 表情面板最小高度

    private EmotionPanelView emotionPanelView;

    public EmotionPanelWrapper(Context context) {
        super(context);
        init(context, null);
    }

    public EmotionPanelWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_emotion_panel_wrapper, this);

        emotionPanelView = (EmotionPanelView) findViewById(R.id.emotion_panel_vew);

        // Static, so it is computed only while still zero, using the density of the context that
        // first reaches this point.
        if (MIN_EMOTION_PANEL_HEIGHT == 0) {
            MIN_EMOTION_PANEL_HEIGHT = ScreenUtil.convertDipToPixel(context, 188);
        }
    }

    /**
     * 设置表情选择状态的监听
     */
    public void setEmotionPanelStateChangeListener(EmotionPanelStateChangeListener listener) {
        // A null listener is ignored and leaves any earlier listener on the panel in place.
        if (listener != null) {
            emotionPanelView.setEmotionPanelStateChangeListener(listener);
        }
    }

    /**
     * 显示空容器，高度优先使用软键盘的高度
     */
    public void showEmptyView() {
        showEmptyView(0);
    }

    /**
     * 显示空容器（不显示表情内容）
     */
    public void showEmptyView(int defaultHeight) {
        // Priority is the stored keyboard height, then the caller's default, then the minimum; for
        // example with nothing stored, showEmptyView(0) falls through to 188dp.
        if (INPUT_KEYBOARD_HEIGHT > 0) {
            setHeight(INPUT_KEYBOARD_HEIGHT);
        } else if (defaultHeight > 0) {
            setHeight(defaultHeight);
        } else {
            setHeight(MIN_EMOTION_PANEL_HEIGHT);
        }
        emotionPanelView.setVisibility(View.INVISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示emoji面板
     */
    public void showEmotionPanel() {
        // The emoji panel is never shorter than the minimum: a stored height below 188dp,
        // including the unset 0, is raised to 188dp.
        if (INPUT_KEYBOARD_HEIGHT >= MIN_EMOTION_PANEL_HEIGHT) {
            setHeight(INPUT_KEYBOARD_HEIGHT);
        } else {
            setHeight(MIN_EMOTION_PANEL_HEIGHT);
        }
        emotionPanelView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * 表情面板是否打开
     */
    public boolean isEmotionPanelOpen() {
        return emotionPanelView.getVisibility() == View.VISIBLE;
    }

    /**
     * 关闭表情面板
     */
    public void close() {
        emotionPanelView.setVisibility(View.INVISIBLE);
        setVisibility(View.GONE);
    }

    /**
     * Gives the wrapper and the inner panel the same height; the wrapper must already have layout
     * params, which it has once it is inside a parent.
     */
    private void setHeight(int height) {
        getLayoutParams().height = height;
        emotionPanelView.getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * 控制输入面板高度只需计算一次，（以后只要改变一个也连锁全部改变）
     */
    public static boolean shouldCalculateInputPanelHeight() {
        // True only until setInputPanelHeight stores a non-zero value; storing 0 makes it true
        // again.
        return INPUT_KEYBOARD_HEIGHT == 0;
    }

    public static void setInputPanelHeight(int height) {
        INPUT_KEYBOARD_HEIGHT = height;
    }

    public static int getInputPanelHeight() {
        return INPUT_KEYBOARD_HEIGHT;
    }
}
