package com.dalrolor.iot.business.personal.post.feud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CustomTalkView;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of FeudPostDetailActivity that binds its views and clicks, then calls initView().
 */
public final class FeudPostDetailActivity_
    extends FeudPostDetailActivity
    implements HasViews, OnViewChangedListener
{

    public final static String POST_ID_EXTRA = "postId";
    public final static String CURRENT_INDEX_EXTRA = "currentIndex";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_feud_post_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static FeudPostDetailActivity_.IntentBuilder_ intent(Context context) {
        return new FeudPostDetailActivity_.IntentBuilder_(context);
    }

    public static FeudPostDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new FeudPostDetailActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        list = ((ListView) hasViews.internalFindViewById(R.id.list));
        layout_bottom = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_bottom));
        iv_expression = ((ImageView) hasViews.internalFindViewById(R.id.iv_expression));
        iv_add_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_add_image));
        btn_send = ((Button) hasViews.internalFindViewById(R.id.btn_send));
        custom_comment_view = ((CustomTalkView) hasViews.internalFindViewById(R.id.custom_comment_view));
        et_content = ((SpannableEditText) hasViews.internalFindViewById(R.id.et_content));
        emotion_panel_vew = ((EmotionPanelView) hasViews.internalFindViewById(R.id.emotion_panel_vew));
        layout_add_image = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_add_image));
        layout_reply = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_reply));
        fragment_add_image = ((Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_add_image));
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(POST_ID_EXTRA)) {
                postId = extras_.getString(POST_ID_EXTRA);
            }
            if (extras_.containsKey(CURRENT_INDEX_EXTRA)) {
                currentIndex = extras_.getInt(CURRENT_INDEX_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeudPostDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeudPostDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FeudPostDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public FeudPostDetailActivity_.IntentBuilder_ postId(String postId) {
            return super.extra(POST_ID_EXTRA, postId);
        }

        public FeudPostDetailActivity_.IntentBuilder_ currentIndex(int currentIndex) {
            return super.extra(CURRENT_INDEX_EXTRA, currentIndex);
        }

    }

}
