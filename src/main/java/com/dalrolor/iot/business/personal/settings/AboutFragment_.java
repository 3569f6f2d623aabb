package com.dalrolor.iot.business.personal.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of AboutFragment that binds its views and clicks, then calls initView().
 */
public final class AboutFragment_
    extends AboutFragment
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
     * A view returned by the parent class wins; otherwise fragment_about is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_about, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        tv_agreement = null;
        tv_version = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static AboutFragment_.FragmentBuilder_ builder() {
        return new AboutFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        tv_agreement = ((TextView) hasViews.internalFindViewById(R.id.tv_agreement));
        tv_version = ((TextView) hasViews.internalFindViewById(R.id.tv_version));
        View view_check_update = hasViews.internalFindViewById(R.id.check_update);
        View view_check_privacy = hasViews.internalFindViewById(R.id.check_privacy);
        View view_check_agreement = hasViews.internalFindViewById(R.id.check_agreement);
        if (view_check_update!= null) {
            view_check_update.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutFragment_.this.check_update();
                }
            }
            );
        }
        if (view_check_privacy!= null) {
            view_check_privacy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutFragment_.this.check_privacy();
                }
            }
            );
        }
        if (view_check_agreement!= null) {
            view_check_agreement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutFragment_.this.check_agreement();
                }
            }
            );
        }
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AboutFragment_.FragmentBuilder_, AboutFragment>
    {

        @Override
        public AboutFragment build() {
            AboutFragment_ fragment_ = new AboutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
