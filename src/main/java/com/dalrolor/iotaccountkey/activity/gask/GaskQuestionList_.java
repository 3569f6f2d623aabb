package com.dalrolor.iotaccountkey.activity.gask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.business.model.gask.User;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of GaskQuestionList that sets the gask_frame_question layout, reads the extras (the
 * keyword into the static field the screens share) and then runs init(). Launch it through
 * intent().
 */
public final class GaskQuestionList_
        extends GaskQuestionList
        implements HasViews, OnViewChangedListener {

    public final static String CUR_CATALOG_EXTRA = "curCatalog";
    public final static String CUR_USER_ID_EXTRA = "curUserId";
    public final static String IS_SELF_EXTRA = "isSelf";
    public final static String CUR_USER_EXTRA = "curUser";
    public final static String KEYWORD_EXTRA = "keyword";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
        setContentView(R.layout.gask_frame_question);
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

    public static GaskQuestionList_.IntentBuilder_ intent(Context context) {
        return new GaskQuestionList_.IntentBuilder_(context);
    }

    public static GaskQuestionList_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new GaskQuestionList_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CUR_CATALOG_EXTRA)) {
                curCatalog = extras_.getInt(CUR_CATALOG_EXTRA);
            }
            if (extras_.containsKey(CUR_USER_ID_EXTRA)) {
                curUserId = extras_.getInt(CUR_USER_ID_EXTRA);
            }
            if (extras_.containsKey(IS_SELF_EXTRA)) {
                isSelf = extras_.getBoolean(IS_SELF_EXTRA);
            }
            if (extras_.containsKey(CUR_USER_EXTRA)) {
                curUser = ((User) extras_.getSerializable(CUR_USER_EXTRA));
            }
            if (extras_.containsKey(KEYWORD_EXTRA)) {
                keyword = extras_.getString(KEYWORD_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GaskQuestionList_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GaskQuestionList_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GaskQuestionList_.class);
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

        public GaskQuestionList_.IntentBuilder_ curCatalog(int curCatalog) {
            return super.extra(CUR_CATALOG_EXTRA, curCatalog);
        }

        public GaskQuestionList_.IntentBuilder_ curUserId(int curUserId) {
            return super.extra(CUR_USER_ID_EXTRA, curUserId);
        }

        public GaskQuestionList_.IntentBuilder_ isSelf(boolean isSelf) {
            return super.extra(IS_SELF_EXTRA, isSelf);
        }

        public GaskQuestionList_.IntentBuilder_ curUser(User curUser) {
            return super.extra(CUR_USER_EXTRA, curUser);
        }

        public GaskQuestionList_.IntentBuilder_ keyword(String keyword) {
            return super.extra(KEYWORD_EXTRA, keyword);
        }
    }
}
