/*
 * Subclass of CustomTalkView that inflates custom_talk_view into itself, assigns the four child
 * fields, hooks the emoji button's click to clickExpression and then runs init. Constructors
 * register the instance with a private OnViewChangedNotifier. onFinishInflate, called by XML
 * inflation or by a build factory, inflates once and fires the notifier, which runs onViewChanged.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomTalkView_
    extends CustomTalkView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the inflation and the onViewChanged wiring happen once per instance even if
     * onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomTalkView_(Context context) {
        super(context);
        init_();
    }

    public CustomTalkView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view built in code is never sent it, and without this
     * init never runs.
     */
    public static CustomTalkView build(Context context) {
        CustomTalkView_ instance = new CustomTalkView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custom_talk_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets the current notifier, so this instance's notifier is made current
        // for that one call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CustomTalkView build(Context context, AttributeSet attrs) {
        CustomTalkView_ instance = new CustomTalkView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        iv_expression = ((ImageView) hasViews.internalFindViewById(R.id.iv_expression));
        et_content = ((SpannableEditText) hasViews.internalFindViewById(R.id.et_content));
        btn_send = ((Button) hasViews.internalFindViewById(R.id.btn_send));
        emotion_panel_wrapper = ((EmotionPanelWrapper) hasViews.internalFindViewById(R.id.emotion_panel_wrapper));
        // The click hook is only attached when the layout supplies the emoji button.
        if (iv_expression!= null) {
            iv_expression.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    CustomTalkView_.this.clickExpression();
                }
            });
        }
        // init comes last because it configures et_content and emotion_panel_wrapper, which must
        // already be assigned above.
        init();
    }

}
