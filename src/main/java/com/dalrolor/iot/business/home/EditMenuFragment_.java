package com.dalrolor.iot.business.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of EditMenuFragment that inflates fragment_edit_menu and attaches the menu's clicks.
 */
public final class EditMenuFragment_
    extends EditMenuFragment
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
     * A view returned by the parent class wins; fragment_edit_menu is inflated only when it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static EditMenuFragment_.FragmentBuilder_ builder() {
        return new EditMenuFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A listener is attached only when its id exists in the layout; a missing view is skipped.
        View view_editFreshNewsPost = hasViews.internalFindViewById(R.id.editFreshNewsPost);
        if (view_editFreshNewsPost != null) {
            view_editFreshNewsPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditMenuFragment_.this.editFreshNewsPost();
                }
            });
        }
        View view_editQuestionPost = hasViews.internalFindViewById(R.id.editQuestionPost);
        if (view_editQuestionPost != null) {
            view_editQuestionPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditMenuFragment_.this.editQuestionPost();
                }
            });
        }
        View view_editFeudPost = hasViews.internalFindViewById(R.id.editFeudPost);
        if (view_editFeudPost != null) {
            view_editFeudPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditMenuFragment_.this.editFeudPost();
                }
            });
        }
        View view_editFriendPost = hasViews.internalFindViewById(R.id.editFriendPost);
        if (view_editFriendPost != null) {
            view_editFriendPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditMenuFragment_.this.editFriendPost();
                }
            });
        }
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditMenuFragment_.this.close();
                }
            });
        }
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EditMenuFragment_.FragmentBuilder_, EditMenuFragment>
    {

        @Override
        public EditMenuFragment build() {
            EditMenuFragment_ fragment_ = new EditMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
