package com.dalrolor.iot.business.home.findFriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of EditFindFriendPostActivity that binds its views, wires its clicks and reads the
 * role list and game extras. Launch it through intent().
 */
public final class EditFindFriendPostActivity_
        extends EditFindFriendPostActivity
        implements HasViews, OnViewChangedListener {

    public final static String QUERY_ROLE_INFO_RESPONSE_EXTRA = "queryRoleInfoResponse";
    public final static String GAME_ID_EXTRA = "gameId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so the fields are set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
        // The setContentView override below fires onViewChanged, which binds the fields and calls initView.
        setContentView(R.layout.activity_edit_find_friend_post);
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

    public static EditFindFriendPostActivity_.IntentBuilder_ intent(Context context) {
        return new EditFindFriendPostActivity_.IntentBuilder_(context);
    }

    public static EditFindFriendPostActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new EditFindFriendPostActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        et_content = ((SpannableEditText) hasViews.internalFindViewById(R.id.et_content));
        et_content_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.et_content_layout));
        dynamic_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.dynamic_layout));
        select_role = ((SelectButton) hasViews.internalFindViewById(R.id.select_role));
        friend_request = ((SelectButton) hasViews.internalFindViewById(R.id.friend_request));
        select_friend_type = ((SelectButton) hasViews.internalFindViewById(R.id.select_friend_type));
        iv_expression = ((ImageView) hasViews.internalFindViewById(R.id.iv_expression));
        emotion_panel_vew = ((EmotionPanelView) hasViews.internalFindViewById(R.id.emotion_panel_vew));
        // A listener is attached only when its id exists in the layout; a missing view is skipped.
        View view_select_role = hasViews.internalFindViewById(R.id.select_role);
        if (view_select_role != null) {
            view_select_role.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFindFriendPostActivity_.this.select_role();
                }
            });
        }
        View view_select_friend_type = hasViews.internalFindViewById(R.id.select_friend_type);
        if (view_select_friend_type != null) {
            view_select_friend_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFindFriendPostActivity_.this.select_friend_type();
                }
            });
        }
        View view_friend_request = hasViews.internalFindViewById(R.id.friend_request);
        if (view_friend_request != null) {
            view_friend_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFindFriendPostActivity_.this.gotoFriendRequest();
                }
            });
        }
        View view_iv_expression = hasViews.internalFindViewById(R.id.iv_expression);
        if (view_iv_expression != null) {
            view_iv_expression.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFindFriendPostActivity_.this.clickExpression();
                }
            });
        }
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // A null bundle, or a missing key, leaves the field at its current value.
        if (extras_!= null) {
            if (extras_.containsKey(QUERY_ROLE_INFO_RESPONSE_EXTRA)) {
                queryRoleInfoResponse = ((QueryRoleInfoResponse) extras_.getSerializable(QUERY_ROLE_INFO_RESPONSE_EXTRA));
            }
            if (extras_.containsKey(GAME_ID_EXTRA)) {
                gameId = (extras_.getInt(GAME_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditFindFriendPostActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditFindFriendPostActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditFindFriendPostActivity_.class);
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

        public EditFindFriendPostActivity_.IntentBuilder_ queryRoleInfoResponse(QueryRoleInfoResponse queryRoleInfoResponse) {
            return super.extra(QUERY_ROLE_INFO_RESPONSE_EXTRA, queryRoleInfoResponse);
        }

        public EditFindFriendPostActivity_.IntentBuilder_ gameId(int gameId) {
            return super.extra(GAME_ID_EXTRA, gameId);
        }

    }

}
