package com.dalrolor.iotaccountkey.activity.gask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iotaccountkey.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of GaskMainActivity that sets its layout, binds the @ViewById fields, reads the
 * doPublishQuestion extra and then runs init(). Launch it through intent().
 */
public final class GaskMainActivity_
        extends GaskMainActivity
        implements HasViews, OnViewChangedListener {

    public final static String DO_PUBLISH_QUESTION_EXTRA = "doPublishQuestion";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
        setContentView(R.layout.gask_main_activity);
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

    public static GaskMainActivity_.IntentBuilder_ intent(Context context) {
        return new GaskMainActivity_.IntentBuilder_(context);
    }

    public static GaskMainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new GaskMainActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLayoutNewArticleHint = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_new_article_hint));
        mTvNewArticleCount = ((TextView) hasViews.internalFindViewById(R.id.tv_new_article_count));
        mHeadTitleRalativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.txz_frame_rl_head_title));
        mTitleTextView = ((TextView) hasViews.internalFindViewById(R.id.tv_head_title));
        mHeadPub_post = ((ImageView) hasViews.internalFindViewById(R.id.iv_head_pub_post));
        mHeadPub_post_txt = ((TextView) hasViews.internalFindViewById(R.id.layout_p_head_pub_post_txt));
        mHeadPub_menu = ((ImageView) hasViews.internalFindViewById(R.id.iv_head_pub_menu));
        mHeadPub_menu_txt = ((TextView) hasViews.internalFindViewById(R.id.layout_p_head_pub_menu_txt));
        mMsgTypeImageView = ((ImageView) hasViews.internalFindViewById(R.id.gask_msg_type));
        gameChangeHint = ((RelativeLayout) hasViews.internalFindViewById(R.id.game_change_hint));
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DO_PUBLISH_QUESTION_EXTRA)) {
                doPublishQuestion = extras_.getBoolean(DO_PUBLISH_QUESTION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GaskMainActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GaskMainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GaskMainActivity_.class);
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

        public GaskMainActivity_.IntentBuilder_ doPublishQuestion(boolean doPublishQuestion) {
            return super.extra(DO_PUBLISH_QUESTION_EXTRA, doPublishQuestion);
        }
    }
}
