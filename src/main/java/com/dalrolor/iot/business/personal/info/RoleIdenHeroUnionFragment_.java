/*
 * Displays a role's area and server, name and image in a fragment whose views are bound once they
 * exist, and provides a builder for creating it. If the base class supplies no view, onCreateView
 * inflates the identification layout. onViewCreated fires onViewChanged, which binds the title
 * bar, two text views and the image view and then calls initView. onDestroyView clears them all
 * again.
 */
package com.dalrolor.iot.business.personal.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoleIdenHeroUnionFragment_
        extends RoleIdenHeroUnionFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * While init_ and the base onCreate run, this fragment's notifier is the current one, so
     * registrations land on it; the previous notifier is restored after.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflation is the fallback when the base class returns no view; attachToRoot is false, so
        // the container is not modified here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_role_identification_hero_union, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the content view and all four bound views lets the destroyed hierarchy be
        // released while the fragment itself lives on; recreating the view binds them again.
        contentView_ = null;
        titleBar = null;
        tv_game_area_server = null;
        tv_role_name = null;
        iv_role_image = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the base onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RoleIdenHeroUnionFragment_.FragmentBuilder_ builder() {
        return new RoleIdenHeroUnionFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when its id is absent from the layout.
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        tv_game_area_server = ((TextView) hasViews.internalFindViewById(R.id.tv_game_area_server));
        tv_role_name = ((TextView) hasViews.internalFindViewById(R.id.tv_role_name));
        iv_role_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_role_image));
        // initView runs once all four views are bound.
        initView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<RoleIdenHeroUnionFragment_.FragmentBuilder_, RoleIdenHeroUnionFragment> {


        @Override
        public RoleIdenHeroUnionFragment build() {
            // The subclass is created and given the builder's arguments, then returned as the base
            // type.
            RoleIdenHeroUnionFragment_ fragment_ = new RoleIdenHeroUnionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
