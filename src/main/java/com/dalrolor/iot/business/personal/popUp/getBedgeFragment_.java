/*
 * Binds the badge fragment's views through the AndroidAnnotations view API and wires its click.
 * onCreate registers this fragment as a listener on its own OnViewChangedNotifier, and
 * onCreateView inflates fragment_get_bedge. onViewCreated then fires that notifier, which runs
 * onViewChanged to look up each view, attach the click handler and call initView. onDestroyView
 * drops all the view references when the view is torn down.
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

public final class getBedgeFragment_
        extends getBedgeFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so that registerOnViewChangedListener attaches
        // this fragment to onViewChangedNotifier_; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so any lookup at those times
        // gives null views.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority; the layout is inflated only when that returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_get_bedge, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the same fields that onViewChanged sets, so this fragment holds no references
        // into the destroyed view tree.
        contentView_ = null;
        img_get_bedge = null;
        tv_bedge_describe = null;
        tv_bedge_rarity = null;
        get_bedge = null;
        bj_get_bedge = null;
        get_bedge_tv1 = null;
        get_bedge_tv2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only after the view exists, so the lookups in it can find their
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        img_get_bedge = ((ImageView) hasViews.internalFindViewById(R.id.img_get_bedge));
        tv_bedge_describe = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_describe));
        tv_bedge_rarity = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_rarity));
        get_bedge = ((RelativeLayout) hasViews.internalFindViewById(R.id.get_bedge));
        bj_get_bedge = ((ImageView) hasViews.internalFindViewById(R.id.bj_get_bedge));
        get_bedge_tv1 = ((TextView) hasViews.internalFindViewById(R.id.get_bedge_tv1));
        get_bedge_tv2 = ((LinearLayout) hasViews.internalFindViewById(R.id.get_bedge_tv2));
        // If the get_bedge container is absent, no click handler is set and getBedgeClick is never
        // reached.
        if (get_bedge!= null) {
            get_bedge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    getBedgeFragment_.this.getBedgeClick();
                }
            });
        }
        // Called last so that initView and its animation see every bound view.
        initView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, getBedgeFragment>
    {


        @Override
        public getBedgeFragment build() {
            getBedgeFragment_ fragment_ = new getBedgeFragment_();
            // args come from the FragmentBuilder base class and become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
