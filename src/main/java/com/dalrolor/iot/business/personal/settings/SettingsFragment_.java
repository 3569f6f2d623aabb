package com.dalrolor.iot.business.personal.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SettingsFragment that binds its views and clicks, then calls initView().
 */
public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * A view returned by the parent class wins; otherwise fragment_settings is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        btn_advise = null;
        btn_about_app = null;
        btn_clear_cache = null;
        btn_clear_chat_cache = null;
        btn_logout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        btn_advise = ((RelativeLayout) hasViews.internalFindViewById(R.id.btn_advise));
        btn_about_app = ((RelativeLayout) hasViews.internalFindViewById(R.id.btn_about_app));
        btn_clear_cache = ((TextView) hasViews.internalFindViewById(R.id.btn_clear_cache));
        btn_clear_chat_cache = ((TextView) hasViews.internalFindViewById(R.id.btn_clear_chat_cache));
        btn_logout = ((TextView) hasViews.internalFindViewById(R.id.btn_logout));
        View view_btn_security_center = hasViews.internalFindViewById(R.id.btn_security_center);
        View view_btn_push_center = hasViews.internalFindViewById(R.id.btn_push_center);
        if (btn_advise!= null) {
            btn_advise.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.btn_advise();
                }
            }
            );
        }
        if (btn_about_app!= null) {
            btn_about_app.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.btn_about_app();
                }
            }
            );
        }
        if (btn_clear_cache!= null) {
            btn_clear_cache.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.btn_clear_cache();
                }
            }
            );
        }
        if (btn_clear_chat_cache!= null) {
            btn_clear_chat_cache.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.btn_clear_chat_cache();
                }
            }
            );
        }
        if (btn_logout!= null) {
            btn_logout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.btn_logout();
                }
            }
            );
        }
        if (view_btn_security_center!= null) {
            view_btn_security_center.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.btn_security_center();
                }
            }
            );
        }
        if (view_btn_push_center!= null) {
            view_btn_push_center.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.btn_push_center();
                }
            }
            );
        }
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {

        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
