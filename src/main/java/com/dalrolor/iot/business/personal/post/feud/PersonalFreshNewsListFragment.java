/*
 * Shows one user's fresh posts in a child FeudPostListFragment. go puts the user id and nickname
 * into arguments and starts a GenericFragmentActivity hosting PersonalFreshNewsListFragment_.
 * After the views are bound, initView reads those arguments, sets the title and back button, and
 * loads the first page for that user.
 */
package com.dalrolor.iot.business.personal.post.feud;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.home.feud.FeudPostListFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.request.GetFreshPostListRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_common_list)
public class PersonalFreshNewsListFragment extends BaseFragment {

    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";

    /**
     * Read from the arguments in initView; it is null until then.
     */
    public String userId;

    @ViewById
    TitleBar titleBar;

    private FeudPostListFragment fragment_list;


    /**
     * Both values go through the Bundle, so they reach initView even after the fragment is
     * recreated.
     */
    public static void go(Fragment fragment,String userId,String nickname){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, userId);
        bundle.putString(KEY_USER_NAME, nickname);
        GenericFragmentActivity.start(fragment, PersonalFreshNewsListFragment_.class, bundle);
    }


    @AfterViews
    void initView(){
        userId = getArguments().getString(KEY_USER_ID);
        String nickname= getArguments().getString(KEY_USER_NAME);
        // The title is set only when someone is logged in. The user id argument must be non-null,
        // since equals is called on it.
        if(null != Session.loginStatus){
            // The viewer's own list gets the fixed 我的智控 title; other users get their nickname in
            // front of 的智控.
            if(userId.equals(Session.loginStatus.userId)) {
                titleBar.setTitle("我的智控");
            }else{
                titleBar.setTitle(nickname+"的智控");
            }
        }
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The layout must hold a FeudPostListFragment with id fragment_list, or the cast fails or
        // the next call throws NullPointerException.
        fragment_list = (FeudPostListFragment) getChildFragmentManager().findFragmentById(R.id.fragment_list);
        // The request is built from the user id, and the mc__loading_no_data layout is passed with
        // it.
        fragment_list.loadFirstPage(new GetFreshPostListRequest(userId),R.layout.mc__loading_no_data);

    }

}
