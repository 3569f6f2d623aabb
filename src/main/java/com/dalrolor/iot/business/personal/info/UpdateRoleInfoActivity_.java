package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.mcommon.support.image.add.AddImageFragment;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of UpdateRoleInfoActivity that binds its views and clicks, then calls initView().
 */
public final class UpdateRoleInfoActivity_
    extends UpdateRoleInfoActivity
    implements HasViews, OnViewChangedListener
{

    public final static String ROLE_INFO_EXTRA = "roleInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_update_role_info);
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

    public static UpdateRoleInfoActivity_.IntentBuilder_ intent(Context context) {
        return new UpdateRoleInfoActivity_.IntentBuilder_(context);
    }

    public static UpdateRoleInfoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new UpdateRoleInfoActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        dynamic_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.dynamic_layout));
        btn_delete_role = ((Button) hasViews.internalFindViewById(R.id.btn_delete_role));
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        tv_max_image_count = ((TextView) hasViews.internalFindViewById(R.id.tv_max_image_count));
        game_name = ((TextView) hasViews.internalFindViewById(R.id.game_name));
        game_area = ((TextView) hasViews.internalFindViewById(R.id.game_area));
        game_image = ((ImageView) hasViews.internalFindViewById(R.id.game_image));
        if (btn_delete_role!= null) {
            btn_delete_role.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateRoleInfoActivity_.this.deleteRole();
                }
            }
            );
        }
        fragment_add_image = ((AddImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_add_image));
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ROLE_INFO_EXTRA)) {
                roleInfo = (RoleInfo) extras_.getSerializable(ROLE_INFO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UpdateRoleInfoActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UpdateRoleInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UpdateRoleInfoActivity_.class);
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

        public UpdateRoleInfoActivity_.IntentBuilder_ roleInfo(RoleInfo roleInfo) {
            return super.extra(ROLE_INFO_EXTRA, roleInfo);
        }

    }

}
