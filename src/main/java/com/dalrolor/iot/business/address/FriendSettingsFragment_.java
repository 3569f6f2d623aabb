package com.dalrolor.iot.business.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of FriendSettingsFragment that binds its views and attaches the note-name, report and
 * delete clicks.
 */
public final class FriendSettingsFragment_
    extends FriendSettingsFragment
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
     * A view returned by the parent class wins; fragment_friend_settings is inflated only when it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_friend_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        note_name = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FriendSettingsFragment_.FragmentBuilder_ builder() {
        return new FriendSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        note_name = ((SelectButton) hasViews.internalFindViewById(R.id.note_name));
        // A listener is attached only when its id exists in the layout; a missing view is skipped.
        View view_note_name = hasViews.internalFindViewById(R.id.note_name);
        if (view_note_name != null) {
            view_note_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendSettingsFragment_.this.modifyNoteName();
                }
            });
        }
        View view_report_user = hasViews.internalFindViewById(R.id.report_user);
        if (view_report_user != null) {
            view_report_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendSettingsFragment_.this.report_user();
                }
            });
        }
        View view_delete_friend = hasViews.internalFindViewById(R.id.delete_friend);
        if (view_delete_friend != null) {
            view_delete_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendSettingsFragment_.this.deleteFriend();
                }
            });
        }
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FriendSettingsFragment_.FragmentBuilder_, FriendSettingsFragment>
    {

        @Override
        public FriendSettingsFragment build() {
            FriendSettingsFragment_ fragment_ = new FriendSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
