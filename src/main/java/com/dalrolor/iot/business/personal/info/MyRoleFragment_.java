/*
 * Shows the user's role in a fragment, binding its title bar, loading layout, game image, name,
 * area and image layouts and an edit button. If the base class returns no view, onCreateView
 * inflates the role layout. onViewCreated then triggers onViewChanged, which fills the fields,
 * routes edit-button clicks to the base class's edit_role and calls initView. onDestroyView clears
 * every one of these references. Instances come from builder().
 */
package com.dalrolor.iot.business.personal.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyRoleFragment_
        extends MyRoleFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Replaces the current notifier with this fragment's own while init_ and the base onCreate
     * run, then restores the previous one.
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
        // Null before the view is created and after it is destroyed, so onViewChanged only works
        // between those points.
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
        // The base class may supply its own view; otherwise the layout is inflated without
        // attaching it, which leaves attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_role, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound field is cleared together with the content view, so none keeps the destroyed
        // hierarchy alive; they are rebound when a new view is created.
        contentView_ = null;
        titleBar = null;
        viewLoading = null;
        game_image = null;
        game_name = null;
        game_area = null;
        dynamic_layout = null;
        images_layout = null;
        edit_role_info = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the base onViewCreated binds the fields only once the view exists and
        // the base setup has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyRoleFragment_.FragmentBuilder_ builder() {
        return new MyRoleFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        // Each cast view may be null if its id is missing from the layout.
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        game_image = ((ImageView) hasViews.internalFindViewById(R.id.game_image));
        game_name = ((TextView) hasViews.internalFindViewById(R.id.game_name));
        game_area = ((TextView) hasViews.internalFindViewById(R.id.game_area));
        dynamic_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.dynamic_layout));
        images_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.images_layout));
        edit_role_info = ((Button) hasViews.internalFindViewById(R.id.edit_role_info));
        // The edit button is found again by id, and its listener forwards taps to edit_role; a
        // missing button is skipped.
        View view_role = hasViews.internalFindViewById(R.id.edit_role_info);
        if (view_role != null) {
            view_role.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyRoleFragment_.this.edit_role();
                }
            });
        }
        // Runs after all fields and the click listener are set.
        initView();
    }

    /**
     * Builds the fragment from the arguments bundle that the inherited builder collects.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<MyRoleFragment_.FragmentBuilder_, MyRoleFragment> {


        @Override
        public MyRoleFragment build() {
            // The subclass is created so that view binding runs, but it is returned as the base
            // type.
            MyRoleFragment_ fragment_ = new MyRoleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
