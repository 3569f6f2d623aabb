package com.dalrolor.iot.common.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;

/**
 * Slides an emotion panel in from the bottom and out again. The visibility changes when the
 * animation ends.
 */
public class EmotionPanelUtil {

    public static void showEmotionPanelView(Activity activity, final EmotionPanelView panel) {
        if (panel.getVisibility() == View.VISIBLE) {
            return;
        }
        animate(activity, panel, R.anim.enter_from_down, View.VISIBLE);
    }

    public static void hideEmotionPanelView(Activity activity, final EmotionPanelView panel) {
        if (panel.getVisibility() != View.VISIBLE) {
            return;
        }
        animate(activity, panel, R.anim.exit_to_down, View.GONE);
    }

    private static void animate(Activity activity, final View panel, int animRes, final int visibilityAtEnd) {
        Animation anim = AnimationUtils.loadAnimation(activity, animRes);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                panel.setVisibility(visibilityAtEnd);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        panel.startAnimation(anim);
    }
}
