package com.dalrolor.iot.business.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of NewUserGuide2Fragment that inflates fragment_new_user_guide2, looks up its view fields and attaches click handlers,
 * then calls initView().
 */
public final class NewUserGuide2Fragment_
    extends NewUserGuide2Fragment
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_user_guide2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        birth_date = null;
        gender = null;
        region = null;
        audio_tool = null;
        btn_next = null;
        user_image = null;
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
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        birth_date = ((SelectButton) hasViews.internalFindViewById(R.id.birth_date));
        gender = ((SelectButton) hasViews.internalFindViewById(R.id.gender));
        region = ((SelectButton) hasViews.internalFindViewById(R.id.region));
        audio_tool = ((SelectButton) hasViews.internalFindViewById(R.id.audio_tool));
        btn_next = ((Button) hasViews.internalFindViewById(R.id.btn_next));
        user_image = ((ImageView) hasViews.internalFindViewById(R.id.user_image));
        View view_birth_date = hasViews.internalFindViewById(R.id.birth_date);
        if (view_birth_date!= null) {
            view_birth_date.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewUserGuide2Fragment_.this.birth_date();
                }
            }
            );
        }
        View view_gender = hasViews.internalFindViewById(R.id.gender);
        if (view_gender!= null) {
            view_gender.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewUserGuide2Fragment_.this.select_gender();
                }
            }
            );
        }
        View view_region = hasViews.internalFindViewById(R.id.region);
        if (view_region!= null) {
            view_region.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewUserGuide2Fragment_.this.select_region();
                }
            }
            );
        }
        View view_audio_tool = hasViews.internalFindViewById(R.id.audio_tool);
        if (view_audio_tool!= null) {
            view_audio_tool.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewUserGuide2Fragment_.this.audio_tool();
                }
            }
            );
        }
        View view_user_image = hasViews.internalFindViewById(R.id.user_image);
        if (view_user_image!= null) {
            view_user_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewUserGuide2Fragment_.this.edit_user_image();
                }
            }
            );
        }
        View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
        if (view_btn_next!= null) {
            view_btn_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewUserGuide2Fragment_.this.next();
                }
            }
            );
        }
        initView();
    }
}
