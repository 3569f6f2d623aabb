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

/**
 * Subclass of RoleIdentificationFragment that binds its views and clicks, then calls initView().
 */
public final class RoleIdentificationFragment_
    extends RoleIdentificationFragment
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
     * A view returned by the parent class wins; otherwise fragment_role_identification is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_role_identification, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        tv_game_area_server = null;
        tv_role_name = null;
        tv_random = null;
        iv_role_image1 = null;
        iv_role_image2 = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static RoleIdentificationFragment_.FragmentBuilder_ builder() {
        return new RoleIdentificationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        tv_game_area_server = ((TextView) hasViews.internalFindViewById(R.id.tv_game_area_server));
        tv_role_name = ((TextView) hasViews.internalFindViewById(R.id.tv_role_name));
        tv_random = ((TextView) hasViews.internalFindViewById(R.id.tv_random));
        iv_role_image1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_role_image1));
        iv_role_image2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_role_image2));
        View view_clickExampleImage1 = hasViews.internalFindViewById(R.id.clickExampleImage1);
        View view_clickExampleImage2 = hasViews.internalFindViewById(R.id.clickExampleImage2);
        View view_clickExampleImage3 = hasViews.internalFindViewById(R.id.clickExampleImage3);
        View view_clickExampleImage4 = hasViews.internalFindViewById(R.id.clickExampleImage4);
        if (iv_role_image1!= null) {
            iv_role_image1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleIdentificationFragment_.this.role_image1();
                }
            }
            );
        }
        if (iv_role_image2!= null) {
            iv_role_image2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleIdentificationFragment_.this.role_image2();
                }
            }
            );
        }
        if (view_clickExampleImage1!= null) {
            view_clickExampleImage1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleIdentificationFragment_.this.clickExampleImage1();
                }
            }
            );
        }
        if (view_clickExampleImage2!= null) {
            view_clickExampleImage2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleIdentificationFragment_.this.clickExampleImage2();
                }
            }
            );
        }
        if (view_clickExampleImage3!= null) {
            view_clickExampleImage3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleIdentificationFragment_.this.clickExampleImage3();
                }
            }
            );
        }
        if (view_clickExampleImage4!= null) {
            view_clickExampleImage4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleIdentificationFragment_.this.clickExampleImage4();
                }
            }
            );
        }
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RoleIdentificationFragment_.FragmentBuilder_, RoleIdentificationFragment>
    {

        @Override
        public RoleIdentificationFragment build() {
            RoleIdentificationFragment_ fragment_ = new RoleIdentificationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
