/*
 * Supplies the role-editing screen with its launch extras, view binding and click wiring, and
 * offers an intent builder for starting it. On creation the createType and roleInfo extras are
 * copied into the inherited fields before the base onCreate runs. The layout is set only
 * afterwards, and setting it fires onViewChanged. That callback binds each view, attaches click
 * handlers that call the base class's select and delete methods, looks up the embedded add-image
 * fragment and finally calls initView. Callers launch the screen through intent(...), the
 * IntentBuilder_ setters and startForResult.
 */
package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.mcommon.support.image.add.AddImageFragment;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditRoleInfoActivity_
        extends EditRoleInfoActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Extra keys: IntentBuilder_ writes values under them and injectExtras_ reads them back, so
     * changing a key in only one place leaves the target field at its default.
     */
    public final static String ROLE_INFO_EXTRA = "roleInfo";
    public final static String CREATE_TYPE_EXTRA = "createType";
    /**
     * Per-instance notifier that connects the setContentView overrides to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ and any
        // made during the base onCreate attach to it; the previous notifier is put back right
        // after, leaving other components untouched.
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the base onCreate already sees createType
        // and roleInfo.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
        // The layout is set only after the base onCreate returns, so the view fields are still
        // null inside it; this call triggers onViewChanged, which binds them and runs initView.
        setContentView(R.layout.activity_edit_role_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a missing id yields null, and a view of another type makes the caller's
        // assignment throw ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the layout changes, so calling any of them again
     * rebinds every view field and listener and reruns initView.
     */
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

    /**
     * Launch entry point, e.g. intent(ctx).createType(t).roleInfo(info).startForResult(code); the
     * Fragment overload below sends the result back to that fragment instead.
     */
    public static EditRoleInfoActivity_.IntentBuilder_ intent(Context context) {
        return new EditRoleInfoActivity_.IntentBuilder_(context);
    }

    public static EditRoleInfoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new EditRoleInfoActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null; the click wiring below skips such a
        // view because of its null check.
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        game_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.game_layout));
        select_game = ((SelectButton) hasViews.internalFindViewById(R.id.select_game));
        select_area = ((SelectButton) hasViews.internalFindViewById(R.id.select_area));
        select_server = ((SelectButton) hasViews.internalFindViewById(R.id.select_server));
        et_role_name = ((CustomEditText) hasViews.internalFindViewById(R.id.et_role_name));
        dynamic_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.dynamic_layout));
        btn_delete_role = ((Button) hasViews.internalFindViewById(R.id.btn_delete_role));
        tv_max_image_count = ((TextView) hasViews.internalFindViewById(R.id.tv_max_image_count));
        // The clickable views are fetched again by the same ids, and each listener forwards to the
        // base class's handler method.
        View view_game = hasViews.internalFindViewById(R.id.select_game);
        if (view_game != null) {
            view_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditRoleInfoActivity_.this.select_game();
                }
            });
        }
        View view_delete = hasViews.internalFindViewById(R.id.btn_delete_role);
        if (view_delete != null) {
            view_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditRoleInfoActivity_.this.deleteRole();
                }
            });
        }
        View view_area = hasViews.internalFindViewById(R.id.select_area);
        if (view_area != null) {
            view_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditRoleInfoActivity_.this.select_area();
                }
            });
        }
        View view_server = hasViews.internalFindViewById(R.id.select_server);
        if (view_server != null) {
            view_server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditRoleInfoActivity_.this.select_server();
                }
            });
        }
        // Looked up by container id through the support fragment manager; it is null if the layout
        // declares no fragment there.
        fragment_add_image = ((AddImageFragment) findSupportFragmentById(R.id.fragment_add_image));
        // initView runs last, after every field, listener and the fragment are set, so it can rely
        // on all of them.
        initView();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras; then, as with any absent key,
        // createType and roleInfo keep their current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CREATE_TYPE_EXTRA)) {
                createType = (extras_.getInt(CREATE_TYPE_EXTRA));
            }
            if (extras_.containsKey(ROLE_INFO_EXTRA)) {
                roleInfo = ((RoleInfo) extras_.getSerializable(ROLE_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever a new intent replaces the current one, so createType and
        // roleInfo follow it; the views and initView are not rerun.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<EditRoleInfoActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; when it is non-null, startForResult launches
         * through the fragment so the result reaches that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditRoleInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its getActivity() supplies the context for
            // the intent.
            super(fragment.getActivity(), EditRoleInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Three paths: through the fragment if one was given; through ActivityCompat with the
         * stored options if the context is an Activity; otherwise a plain startActivity, where the
         * request code is dropped and no result comes back.
         */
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

        /**
         * Each setter stores its value under the matching extra key and returns this builder for
         * chaining.
         */
        public EditRoleInfoActivity_.IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

        public EditRoleInfoActivity_.IntentBuilder_ roleInfo(RoleInfo roleInfo) {
            return super.extra(ROLE_INFO_EXTRA, roleInfo);
        }

    }
}
