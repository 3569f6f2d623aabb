package com.dalrolor.iot.business.personal.badge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.model.response.GetUserBedgeListResponse;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MyBedgeFragment that binds its views and clicks, then calls initView().
 */
public final class MyBedgeFragment_
    extends MyBedgeFragment
    implements HasViews, OnViewChangedListener
{

    public final static String USER_ID_ARG = "userId";
    public final static String USER_NAME_ARG = "userName";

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
     * A view returned by the parent class wins; otherwise fragment_my_bedge is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_bedge, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        list = null;
        img_btn_back = null;
        tv_bedge_title = null;
        tv_bedge_number = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    public static MyBedgeFragment_.FragmentBuilder_ builder() {
        return new MyBedgeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((ListView) hasViews.internalFindViewById(R.id.list));
        img_btn_back = ((ImageView) hasViews.internalFindViewById(R.id.img_btn_back));
        tv_bedge_title = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_title));
        tv_bedge_number = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_number));
        if (img_btn_back!= null) {
            img_btn_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyBedgeFragment_.this.BtnBackWasClicked();
                }
            }
            );
        }
        if (list!= null) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MyBedgeFragment_.this.onItemClicked(((GetUserBedgeListResponse.Bedge) parent.getAdapter().getItem(position)));
                }
            }
            );
        }
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(USER_ID_ARG)) {
                userId = args_.getString(USER_ID_ARG);
            }
            if (args_.containsKey(USER_NAME_ARG)) {
                userName = args_.getString(USER_NAME_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyBedgeFragment_.FragmentBuilder_, MyBedgeFragment>
    {

        @Override
        public MyBedgeFragment build() {
            MyBedgeFragment_ fragment_ = new MyBedgeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MyBedgeFragment_.FragmentBuilder_ userId(String userId) {
            args.putString(USER_ID_ARG, userId);
            return this;
        }

        public MyBedgeFragment_.FragmentBuilder_ userName(String userName) {
            args.putString(USER_NAME_ARG, userName);
            return this;
        }

    }

}
