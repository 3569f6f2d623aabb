/*
 * Binds the input fragment's title bar and text field once its view exists, and offers a builder
 * that creates the fragment with an arguments bundle. If the base class creates no view,
 * onCreateView inflates the input layout. onViewCreated then fires onViewChanged, which binds both
 * fields and calls initView. onDestroyView drops these references again.
 */
package com.dalrolor.iot.business.personal.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModifyPersonalInfoFragment_
        extends ModifyPersonalInfoFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Swaps in this fragment's notifier just long enough for init_ and the base onCreate to
     * register listeners with it.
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
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // returns null.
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
        // A view returned by the base class wins; the layout is inflated only when it returns
        // null, with attachToRoot false so the container is not modified here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_input, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no destroyed views, for example while it sits on the back
        // stack; a later onCreateView and onViewCreated bind them anew.
        contentView_ = null;
        titleBar = null;
        value = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so binding and initView happen once the base setup is
        // done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModifyPersonalInfoFragment_.FragmentBuilder_ builder() {
        return new ModifyPersonalInfoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        value = ((EditText) hasViews.internalFindViewById(R.id.value));
        initView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ModifyPersonalInfoFragment_.FragmentBuilder_, ModifyPersonalInfoFragment> {


        /**
         * Returns the subclass typed as the base class, with the builder's arguments bundle
         * attached.
         */
        @Override
        public ModifyPersonalInfoFragment build() {
            ModifyPersonalInfoFragment_ fragment_ = new ModifyPersonalInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
