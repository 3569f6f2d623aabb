package com.dalrolor.iot.business.home.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of EditAskPostActivity that binds its views and attaches the emotion and reward
 * clicks. Launch it through intent().
 */
public final class EditAskPostActivity_
        extends EditAskPostActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
        // The setContentView override below fires onViewChanged, which binds the fields and calls initView.
        setContentView(R.layout.activity_edit_ask_post);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditAskPostActivity_.IntentBuilder_ intent(Context context) {
        return new EditAskPostActivity_.IntentBuilder_(context);
    }

    public static EditAskPostActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new EditAskPostActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emotion_panel_vew = ((EmotionPanelView) hasViews.internalFindViewById(R.id.emotion_panel_vew));
        et_content = ((SpannableEditText) hasViews.internalFindViewById(R.id.et_content));
        et_content_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.et_content_layout));
        iv_expression = ((ImageView) hasViews.internalFindViewById(R.id.iv_expression));
        rb_ask_rating_bar = ((RatingBar) hasViews.internalFindViewById(R.id.rb_ask_rating_bar));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        tv_game = ((TextView) hasViews.internalFindViewById(R.id.tv_game));
        tv_wealth_count = ((TextView) hasViews.internalFindViewById(R.id.tv_wealth_count));
        // A listener is attached only when its id exists in the layout; a missing view is skipped.
        View view_iv_expression = hasViews.internalFindViewById(R.id.iv_expression);
        if (view_iv_expression != null) {
            view_iv_expression.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditAskPostActivity_.this.clickExpression();
                }
            });
        }
        View view_layout_reward = hasViews.internalFindViewById(R.id.layout_reward);
        if (view_layout_reward != null) {
            view_layout_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditAskPostActivity_.this.selectReward();
                }
            });
        }
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditAskPostActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditAskPostActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditAskPostActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof android.app.Activity) {
                    android.app.Activity activity = ((android.app.Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
