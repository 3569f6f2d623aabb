package com.dalrolor.iot.business.home.feud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of RoleNotRegisteredFragment that binds its views and attaches the create-role click.
 */
public final class RoleNotRegisteredFragment_
    extends RoleNotRegisteredFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ runs; the previous one is put back afterwards.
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
     * A view returned by the parent class wins; fragment_role_not_registered is inflated only when it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_role_not_registered, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        btn_create_role = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static RoleNotRegisteredFragment_.FragmentBuilder_ builder() {
        return new RoleNotRegisteredFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        btn_create_role = ((Button) hasViews.internalFindViewById(R.id.btn_create_role));
        // A listener is attached only when its id exists in the layout; a missing view is skipped.
        View view_btn_create_role = hasViews.internalFindViewById(R.id.btn_create_role);
        if (view_btn_create_role != null) {
            view_btn_create_role.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RoleNotRegisteredFragment_.this.create_role();
                }
            });
        }
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RoleNotRegisteredFragment_.FragmentBuilder_, RoleNotRegisteredFragment>
    {

        @Override
        public RoleNotRegisteredFragment build() {
            RoleNotRegisteredFragment_ fragment_ = new RoleNotRegisteredFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
