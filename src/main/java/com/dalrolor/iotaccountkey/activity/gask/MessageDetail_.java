package com.dalrolor.iotaccountkey.activity.gask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.business.http.gask.ArticleHttpQuery_;
import com.dalrolor.whq.android.view.xlistview.XListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MessageDetail that sets the gask_message_detail layout, binds the title bar and the
 * answer list, gives it its two article queries (one for pages, one for the poll of new answers)
 * and then runs init(). Started by class with the extras post, title, isOnlyAdoption and
 * isShowInputKey (UIHelper.showQuestionDetail).
 */
public final class MessageDetail_
        extends MessageDetail
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
        setContentView(R.layout.gask_message_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        articleHttpQuery = ArticleHttpQuery_.getInstance_(this);
        articleNewHttpQuery = ArticleHttpQuery_.getInstance_(this);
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

    public static MessageDetail_.IntentBuilder_ intent(Context context) {
        return new MessageDetail_.IntentBuilder_(context);
    }

    public static MessageDetail_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new MessageDetail_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gask_tv_title = ((TextView) hasViews.internalFindViewById(R.id.gask_tv_title));
        gask_tv_title_left = ((TextView) hasViews.internalFindViewById(R.id.gask_tv_title_left));
        gask_tv_title_right = ((TextView) hasViews.internalFindViewById(R.id.gask_tv_title_right));
        mLvComment = ((XListView) hasViews.internalFindViewById(R.id.gask_message_detail_listview));
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MessageDetail_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessageDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessageDetail_.class);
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

    }
}
