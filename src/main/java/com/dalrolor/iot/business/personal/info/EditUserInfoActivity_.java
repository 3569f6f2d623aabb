/*
 * Adds launch-extra injection, view binding and click routing to the user-profile editing screen,
 * plus an intent builder for starting it. The isCreate extra is read into the inherited field
 * before the base onCreate runs. The layout is then set, and that fires onViewChanged. It fills
 * the view fields, routes clicks on the birth date, region, audio tool, signature, gender and
 * image rows to the base class's handlers, and then calls initView.
 */
package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditUserInfoActivity_
        extends EditUserInfoActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key for the isCreate extra, written by IntentBuilder_.isCreate and read by injectExtras_.
     */
    public final static String IS_CREATE_EXTRA = "isCreate";
    /**
     * Per-instance notifier through which every setContentView overload triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the listener registered in init_ attaches to it,
        // then restores the previous one once the base onCreate has returned.
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running before super.onCreate means the base onCreate already sees the injected isCreate
        // value.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
        // Set after super.onCreate, so the base onCreate cannot use the view fields; this call
        // runs onViewChanged, which binds them and calls initView.
        setContentView(R.layout.activity_edit_user_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: null for an id not in the layout, and ClassCastException at the caller's
        // assignment if the view has another type.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Attaches to the notifier that onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every overload notifies after the content changes, so setting content again repeats all the
     * binding and listener setup and calls initView again.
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
     * Starts a builder, e.g. intent(ctx).isCreate(true).startForResult(code); the Fragment
     * overload below sends the result to that fragment.
     */
    public static EditUserInfoActivity_.IntentBuilder_ intent(Context context) {
        return new EditUserInfoActivity_.IntentBuilder_(context);
    }

    public static EditUserInfoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new EditUserInfoActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout leave their fields null, and the null checks below skip
        // wiring them.
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        user_image = ((ImageView) hasViews.internalFindViewById(R.id.user_image));
        nickname = ((CustomEditText) hasViews.internalFindViewById(R.id.nickname));
        signature = ((SelectButton) hasViews.internalFindViewById(R.id.signature));
        gender = ((SelectButton) hasViews.internalFindViewById(R.id.gender));
        birth_date = ((SelectButton) hasViews.internalFindViewById(R.id.birth_date));
        region = ((SelectButton) hasViews.internalFindViewById(R.id.region));
        audio_tool = ((SelectButton) hasViews.internalFindViewById(R.id.audio_tool));
        // Click targets are looked up again by id, and each listener forwards to a handler method
        // of the base class.
        View view_date = hasViews.internalFindViewById(R.id.birth_date);
        if (view_date != null) {
            view_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditUserInfoActivity_.this.birth_date();
                }
            });
        }
        View view_region = hasViews.internalFindViewById(R.id.region);
        if (view_region != null) {
            view_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditUserInfoActivity_.this.select_region();
                }
            });
        }
        View view_audio = hasViews.internalFindViewById(R.id.audio_tool);
        if (view_audio!= null) {
            view_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditUserInfoActivity_.this.audio_tool();
                }
            });
        }
        View view_signature = hasViews.internalFindViewById(R.id.signature);
        if (view_signature!= null) {
            view_signature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditUserInfoActivity_.this.edit_signature();
                }
            });
        }
        View view_gender = hasViews.internalFindViewById(R.id.gender);
        if (view_gender != null) {
            view_gender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditUserInfoActivity_.this.select_gender();
                }
            });
        }
        // The image click target is the user_image_layout container rather than the bound
        // user_image view, so taps anywhere in that row open the image editor.
        View view_user_image = hasViews.internalFindViewById(R.id.user_image_layout);
        if (view_user_image != null) {
            view_user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditUserInfoActivity_.this.edit_user_image();
                }
            });
        }
        // Called last, once every field and listener is in place.
        initView();
    }

    private void injectExtras_() {
        // With no extras at all, getExtras() is null and isCreate keeps its current value, as it
        // also does when the key is absent.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_CREATE_EXTRA)) {
                // getBoolean reads only a boolean stored under the key.
                isCreate = (extras_.getBoolean(IS_CREATE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacing intent has its extras re-injected, but views are not rebound and initView is
        // not called again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<EditUserInfoActivity_.IntentBuilder_> {

        /**
         * Non-null only for the Fragment constructor; it decides whether startForResult goes
         * through the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditUserInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Requires an attached fragment, since getActivity() provides the intent's context.
            super(fragment.getActivity(), EditUserInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment the result goes to that fragment; with an Activity context it goes
         * through ActivityCompat with any stored options; otherwise startActivity runs without the
         * request code and no result returns.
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
         * Stores the flag under IS_CREATE_EXTRA and returns the builder for chaining.
         */
        public EditUserInfoActivity_.IntentBuilder_ isCreate(boolean isCreate) {
            return super.extra(IS_CREATE_EXTRA, isCreate);
        }

    }
}
