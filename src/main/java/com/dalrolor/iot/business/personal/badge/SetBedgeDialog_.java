package com.dalrolor.iot.business.personal.badge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SetBedgeDialog that binds its views and clicks, then calls initView().
 */
public final class SetBedgeDialog_
    extends SetBedgeDialog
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
     * A view returned by the parent class wins; otherwise dialog_set_bedge is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_set_bedge, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        img_bedge = null;
        tv_bedge_name = null;
        tv_bedge_describe = null;
        tv_bedge_rarity = null;
        btn_set_bedge = null;
        btn_setted_bedge = null;
        btn_cancel = null;
        set_bedge = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        img_bedge = ((ImageView) hasViews.internalFindViewById(R.id.img_bedge));
        tv_bedge_name = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_name));
        tv_bedge_describe = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_describe));
        tv_bedge_rarity = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_rarity));
        btn_set_bedge = ((Button) hasViews.internalFindViewById(R.id.btn_set_bedge));
        btn_setted_bedge = ((Button) hasViews.internalFindViewById(R.id.btn_setted_bedge));
        btn_cancel = ((RelativeLayout) hasViews.internalFindViewById(R.id.btn_cancel));
        set_bedge = ((LinearLayout) hasViews.internalFindViewById(R.id.set_bedge));
        if (btn_set_bedge!= null) {
            btn_set_bedge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SetBedgeDialog_.this.setBedgeClick();
                }
            }
            );
        }
        if (btn_cancel!= null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SetBedgeDialog_.this.setBedgeCancelClick();
                }
            }
            );
        }
        if (set_bedge!= null) {
            set_bedge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SetBedgeDialog_.this.closeSetBedge();
                }
            }
            );
        }
        initView();
    }

}
