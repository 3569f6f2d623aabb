package com.dalrolor.iotaccountkey.activity.gask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.business.model.gask.User;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of GAskAnimationActivity that sets the gask_animation_activity layout, reads the
 * user_list, doctor_count and friend_count extras, binds the three counters and then runs init().
 * Launch it through intent().
 */
public final class GAskAnimationActivity_
        extends GAskAnimationActivity
        implements HasViews, OnViewChangedListener {

    public final static String USER_LIST_EXTRA = "user_list";
    public final static String DOCTOR_COUNT_EXTRA = "doctor_count";
    public final static String FRIEND_COUNT_EXTRA = "friend_count";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
        setContentView(R.layout.gask_animation_activity);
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

    public static GAskAnimationActivity_.IntentBuilder_ intent(Context context) {
        return new GAskAnimationActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtProCount = ((TextView) hasViews.internalFindViewById(R.id.txtProCount));
        txtGFCount = ((TextView) hasViews.internalFindViewById(R.id.txtGFCount));
        txtTimer = ((TextView) hasViews.internalFindViewById(R.id.txtTimer));
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_LIST_EXTRA)) {
                userList = ((List<User>) extras_.getSerializable(USER_LIST_EXTRA));
            }
            if (extras_.containsKey(DOCTOR_COUNT_EXTRA)) {
                doctorCount = extras_.getInt(DOCTOR_COUNT_EXTRA);
            }
            if (extras_.containsKey(FRIEND_COUNT_EXTRA)) {
                friendCount = extras_.getInt(FRIEND_COUNT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GAskAnimationActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, GAskAnimationActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public GAskAnimationActivity_.IntentBuilder_ userList(List<User> userList) {
            return super.extra(USER_LIST_EXTRA, ((Serializable) userList));
        }

        public GAskAnimationActivity_.IntentBuilder_ doctorCount(int doctorCount) {
            return super.extra(DOCTOR_COUNT_EXTRA, doctorCount);
        }

        public GAskAnimationActivity_.IntentBuilder_ friendCount(int friendCount) {
            return super.extra(FRIEND_COUNT_EXTRA, friendCount);
        }
    }
}
