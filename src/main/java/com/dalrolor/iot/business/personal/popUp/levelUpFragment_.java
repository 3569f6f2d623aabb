/*
 * Binds the level-up fragment's views through the AndroidAnnotations view API and wires its two
 * clicks. onCreate registers this fragment as a listener on its own OnViewChangedNotifier, and
 * onCreateView inflates fragment_level_up. onViewCreated fires the notifier, which runs
 * onViewChanged to look up each view, attach the handlers and call initView last. onDestroyView
 * clears every bound reference when the view is torn down.
 */
package com.dalrolor.iot.business.personal.popUp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class levelUpFragment_
        extends levelUpFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed around init_ so that the listener registration lands on
        // onViewChangedNotifier_; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when there is no content view, that is, before onCreateView or after
        // onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used if present; otherwise the level-up layout is inflated
        // without being attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_level_up, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the same nine view fields that onViewChanged sets, so no reference to the
        // destroyed view tree stays in this fragment.
        contentView_ = null;
        level_up = null;
        img_level_up_background = null;
        img_level_up_grade = null;
        tv_user_level = null;
        tv_level = null;
        how_to_get_ex = null;
        level_up_main = null;
        img_tape = null;
        bj_level_up = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so onViewChanged finds every view it looks up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        level_up = ((RelativeLayout) hasViews.internalFindViewById(R.id.level_up));
        img_level_up_background = ((ImageView) hasViews.internalFindViewById(R.id.img_level_up_background));
        img_level_up_grade = ((ImageView) hasViews.internalFindViewById(R.id.img_level_up_grade));
        tv_user_level = ((TextView) hasViews.internalFindViewById(R.id.tv_user_level));
        tv_level = ((LinearLayout) hasViews.internalFindViewById(R.id.tv_level));
        how_to_get_ex = ((LinearLayout) hasViews.internalFindViewById(R.id.how_to_get_ex));
        level_up_main = ((RelativeLayout) hasViews.internalFindViewById(R.id.level_up_main));
        img_tape = ((ImageView) hasViews.internalFindViewById(R.id.img_tape));
        bj_level_up = ((ImageView) hasViews.internalFindViewById(R.id.bj_level_up));
        // The how_to_get_ex row opens the experience guide page, while the level_up container
        // closes the popup once the animation has finished; each handler is attached only if its
        // view was found.
        if (how_to_get_ex!= null) {
            how_to_get_ex.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    levelUpFragment_.this.getExClick();
                }
            });
        }
        if (level_up!= null) {
            level_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    levelUpFragment_.this.levelUpClick();
                }
            });
        }
        // Runs after binding so that initView's level lookups and the animation setup have all
        // their views.
        initView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, levelUpFragment>
    {


        @Override
        public levelUpFragment build() {
            levelUpFragment_ fragment_ = new levelUpFragment_();
            // Copies the builder's collected args onto the new fragment before returning it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
