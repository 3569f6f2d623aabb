/*
 * Shows a badge-award popup inside a GenericFragmentActivity. go launches the host activity and
 * stores the badge info and image in static fields, which initView reads once the views are bound.
 * initView fills in the image, description and rarity, then hands the views to playAnimation. A
 * click finishes the host activity only after playAnimation reports that the whole sequence and
 * its trailing delay have ended.
 */
package com.dalrolor.iot.business.personal.popUp;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.model.ChatMessageSys;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取徽章
 */
public class getBedgeFragment extends Fragment {
    /**
     * Static so that go can pass data without the Bundle; each call to go overwrites the previous
     * values.
     */
    private static ChatMessageSys.ExtraInfoGetBedge extraInfoGetBedge;
    private static Drawable drawable;

    /**
     * 打开徽章界面
     */
    public static void go(Activity activity, ChatMessageSys.ExtraInfoGetBedge extraInfoGetBedge, Drawable drawable){
        // The Bundle is empty, so data reaches the fragment only through the static fields, which
        // must be set before initView runs.
        GenericFragmentActivity.start(activity, getBedgeFragment_.class, new Bundle());
        getBedgeFragment.extraInfoGetBedge = extraInfoGetBedge;
        getBedgeFragment.drawable = drawable;
    }

    ImageView img_get_bedge;
    TextView tv_bedge_describe;
    TextView tv_bedge_rarity;
    RelativeLayout get_bedge;
    ImageView bj_get_bedge;
    TextView get_bedge_tv1;
    LinearLayout get_bedge_tv2;
    /**
     * Null until initView calls animation, so getBedgeClick depends on the views having been bound
     * first.
     */
    private playAnimation playAnimation;
    //动画效果
    private void animation(){
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_scale_main1);
        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_scale_main2);
        Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_scale_main3);
        Animation anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_scale_bj);
        Animation anim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_alpha_tv1);
        Animation anim6 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_alpha_tv2);
        List<View> list_view = new ArrayList<>();
        // The badge image appears three times so that the three main scale animations run on it in
        // turn. Views pair with the animation at the same list index, six in each list.
        list_view.add(0,img_get_bedge);
        list_view.add(1,img_get_bedge);
        list_view.add(2,img_get_bedge);
        list_view.add(bj_get_bedge);
        list_view.add(get_bedge_tv1);
        list_view.add(get_bedge_tv2);
        List<Animation> list_anim = new ArrayList<>();
        list_anim.add(anim1);
        list_anim.add(anim2);
        list_anim.add(anim3);
        list_anim.add(anim4);
        list_anim.add(anim5);
        list_anim.add(anim6);
        playAnimation = new playAnimation(list_view,list_anim);
        // Starting at index 0 makes the chain run every pair in list order.
        playAnimation.play(0);
    }

    void initView() {
        img_get_bedge.setImageDrawable(drawable);
        img_get_bedge.requestLayout();
        //获取徽章 说明
        tv_bedge_describe.setText(extraInfoGetBedge.data.bedgeDesp);
        //徽章 稀有度
        if(extraInfoGetBedge.data.rarityDesp != null && !"".equals(extraInfoGetBedge.data.rarityDesp)){
            tv_bedge_rarity.setVisibility(View.VISIBLE);
            tv_bedge_rarity.setText(extraInfoGetBedge.data.rarityDesp);
        }else{
            tv_bedge_rarity.setVisibility(View.GONE);
        }

        //动画效果
        animation();
    }

    /**
     * 点击获取徽章
     */
    void getBedgeClick() {
        // Taps during the animation do nothing; the activity closes only once the status flag is
        // set.
        if(playAnimation.getAnimationStatus()){
            getActivity().finish();
        }
    }
}
