package com.dalrolor.iot.business.home.feud;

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
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TagsViewGroup;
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
 * Subclass of EditFeudPostActivity that binds its views, wires its clicks and reads the role list
 * and game extras. Launch it through intent().
 */
public final class EditFeudPostActivity_
        extends EditFeudPostActivity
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
        setContentView(R.layout.activity_edit_feud_post);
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

    public static EditFeudPostActivity_.IntentBuilder_ intent(Context context) {
        return new EditFeudPostActivity_.IntentBuilder_(context);
    }

    public static EditFeudPostActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new EditFeudPostActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        et_content = ((SpannableEditText) hasViews.internalFindViewById(R.id.et_content));
        et_content_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.et_content_layout));
        emotion_panel_vew = ((EmotionPanelView) hasViews.internalFindViewById(R.id.emotion_panel_vew));
        iv_expression = ((ImageView) hasViews.internalFindViewById(R.id.iv_expression));
        select_role = ((SelectButton) hasViews.internalFindViewById(R.id.select_role));
        select_anonymous = ((SelectButton) hasViews.internalFindViewById(R.id.select_anonymous));
        participant_role_name = ((CustomEditText) hasViews.internalFindViewById(R.id.participant_role_name));
        select_area_for_participant = ((SelectButton) hasViews.internalFindViewById(R.id.select_area_for_participant));
        select_server_for_participant = ((SelectButton) hasViews.internalFindViewById(R.id.select_server_for_participant));
        tags_view_group = ((TagsViewGroup) hasViews.internalFindViewById(R.id.tags_view_group));
        dynamic_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.dynamic_layout));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        // A listener is attached only when its id exists in the layout; a missing view is skipped.
        View view_select_role = hasViews.internalFindViewById(R.id.select_role);
        if (view_select_role != null) {
            view_select_role.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFeudPostActivity_.this.select_role();
                }
            });
        }
        View view_select_anonymous = hasViews.internalFindViewById(R.id.select_anonymous);
        if (view_select_anonymous != null) {
            view_select_anonymous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFeudPostActivity_.this.select_anonymous();
                }
            });
        }
        View view_select_area_for_participant = hasViews.internalFindViewById(R.id.select_area_for_participant);
        if (view_select_area_for_participant != null) {
            view_select_area_for_participant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFeudPostActivity_.this.select_area_for_participant();
                }
            });
        }
        View view_select_server_for_participant = hasViews.internalFindViewById(R.id.select_server_for_participant);
        if (view_select_server_for_participant != null) {
            view_select_server_for_participant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFeudPostActivity_.this.select_server_for_participant();
                }
            });
        }
        View view_iv_expression = hasViews.internalFindViewById(R.id.iv_expression);
        if (view_iv_expression != null) {
            view_iv_expression.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFeudPostActivity_.this.clickExpression();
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
        extends ActivityIntentBuilder<EditFeudPostActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditFeudPostActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditFeudPostActivity_.class);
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

        public EditFeudPostActivity_.IntentBuilder_ queryRoleInfoResponse(QueryRoleInfoResponse queryRoleInfoResponse) {
            return super.extra(QUERY_ROLE_INFO_RESPONSE_EXTRA, queryRoleInfoResponse);
        }

        public EditFeudPostActivity_.IntentBuilder_ gameId(int gameId) {
            return super.extra(GAME_ID_EXTRA, gameId);
        }

    }

}
