/*
 * Shows a level-up popup inside a GenericFragmentActivity. go launches the host activity and
 * stores the level info in a static field. Once the views are bound, initView reads that field to
 * pick a background by level, load the matching grade image and text, and start a seven-step
 * playAnimation sequence. Tapping the popup finishes the activity only after the sequence ends,
 * while the experience link opens a WebViewActivity page.
 */
package com.dalrolor.iot.business.personal.popUp;

import android.app.Activity;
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
import com.dalrolor.iot.common.activity.WebViewActivity;
import com.dalrolor.iot.model.ChatMessageSys;
import com.dalrolor.mcommon.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级路由
 */
public class levelUpFragment extends Fragment {
    /**
     * Static and overwritten on each call to go; initView reads it, so it must be set before the
     * fragment's view is created.
     */
    private static ChatMessageSys.ExtraInfoLevelUp extraInfoLevelUp;

    /**
     * 打开升级界面
     */
    public static void go(Activity activity, ChatMessageSys.ExtraInfoLevelUp extraInfoLevelUp){
        GenericFragmentActivity.start(activity, levelUpFragment_.class, new Bundle());
        levelUpFragment.extraInfoLevelUp = extraInfoLevelUp;
    }

    RelativeLayout level_up;
    ImageView img_level_up_background;
    ImageView img_level_up_grade;
    TextView tv_user_level;
    LinearLayout tv_level;
    LinearLayout how_to_get_ex;
    RelativeLayout level_up_main;
    ImageView img_tape;
    ImageView bj_level_up;
    private playAnimation playAnimation;
    void initView() {
        // nextLevel must parse as an integer, or Integer.valueOf throws NumberFormatException.
        int level = Integer.valueOf(extraInfoLevelUp.data.nextLevel);
        //设置背景
        if(level<4 && level > 0){
            img_level_up_background.setImageResource(R.drawable.level_grey);
        }else if(level<8){
            img_level_up_background.setImageResource(R.drawable.level_white);
        }else if(level<12){
            img_level_up_background.setImageResource(R.drawable.level_green);
        }else if(level<16){
            img_level_up_background.setImageResource(R.drawable.level_blue);
        }

        // The drawable is looked up by name, so level 5 asks ResourceHelper.getId for
        // "R.drawable.level_5"; the grade image depends on a resource existing under that name for
        // each level received.
        img_level_up_grade.setImageResource(ResourceHelper.getId(getActivity(), "R.drawable.level_" + extraInfoLevelUp.data.nextLevel));
        tv_user_level.setText(extraInfoLevelUp.data.nextLevel);
        animation();
    }

    void getExClick(){
        //跳转界面
        WebViewActivity.go(getActivity(), "获取经验介绍", "http://api.app.example/html/h5/guide.html");
    }

    void levelUpClick() {
        // Taps are ignored until playAnimation reports that the whole sequence, including its
        // delay, has ended.
        if(playAnimation.getAnimationStatus()){
            getActivity().finish();
        }
    }
    //动画效果
    private void animation(){
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_scale_main1);
        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_scale_main2);
        Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_scale_main3);
        Animation anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_scale_tape);
        Animation anim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_scale_bj);
        Animation anim6 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_alpha_tv1);
        Animation anim7 = AnimationUtils.loadAnimation(getActivity(), R.anim.level_up_alpha_tv2);
        List<View> list_view = new ArrayList<>();
        // level_up_main takes the three main scale animations in turn, followed by the tape, the
        // background and the two text groups. Views and animations pair by index, seven in each
        // list.
        list_view.add(0,level_up_main);
        list_view.add(1,level_up_main);
        list_view.add(2,level_up_main);
        list_view.add(img_tape);
        list_view.add(bj_level_up);
        list_view.add(tv_level);
        list_view.add(how_to_get_ex);
        List<Animation> list_anim = new ArrayList<>();
        list_anim.add(anim1);
        list_anim.add(anim2);
        list_anim.add(anim3);
        list_anim.add(anim4);
        list_anim.add(anim5);
        list_anim.add(anim6);
        list_anim.add(anim7);
        playAnimation = new playAnimation(list_view,list_anim);
        playAnimation.play(0);
    }
}
