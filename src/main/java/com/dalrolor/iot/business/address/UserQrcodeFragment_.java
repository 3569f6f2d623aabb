package com.dalrolor.iot.business.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of UserQrcodeFragment that inflates fragment_user_qrcode and binds its views.
 */
public final class UserQrcodeFragment_
    extends UserQrcodeFragment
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
     * A view returned by the parent class wins; fragment_user_qrcode is inflated only when it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_qrcode, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        qrcode_nickname = null;
        qrcode_user_image = null;
        qrcode_image = null;
        iv_back = null;
        gender = null;
        qrcode_note = null;
        myqrcode = null;
        tv_title_bar_nickname = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static UserQrcodeFragment_.FragmentBuilder_ builder() {
        return new UserQrcodeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        qrcode_nickname = ((TextView) hasViews.internalFindViewById(R.id.qrcode_nickname));
        qrcode_user_image = ((ImageView) hasViews.internalFindViewById(R.id.qrcode_user_image));
        qrcode_image = ((ImageView) hasViews.internalFindViewById(R.id.qrcode_image));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        gender = ((ImageView) hasViews.internalFindViewById(R.id.gender));
        qrcode_note = ((TextView) hasViews.internalFindViewById(R.id.qrcode_note));
        myqrcode = ((LinearLayout) hasViews.internalFindViewById(R.id.myqrcode));
        tv_title_bar_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_title_bar_nickname));
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserQrcodeFragment_.FragmentBuilder_, UserQrcodeFragment>
    {

        @Override
        public UserQrcodeFragment build() {
            UserQrcodeFragment_ fragment_ = new UserQrcodeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
