/*
 * Plays a list of view animations one after another and exposes a flag that turns true shortly
 * after the last one ends. The constructor hides every view. play(i) shows view i when its
 * animation starts and calls play(i + 1) from the end callback. Once the index passes the last
 * view, a Timer sets the flag after 500 ms.
 */
package com.dalrolor.iot.business.personal.popUp;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class playAnimation {
    /**
     * Volatile because the Timer thread writes it while click handlers read it on the UI thread.
     */
    private volatile boolean AnimationEnd;
    private List<View> viewList = new ArrayList<>();
    private List<Animation> animList = new ArrayList<>();
    public playAnimation(List<View> list_view,List<Animation> list_anim){
        AnimationEnd = false;
        this.viewList = list_view;
        this.animList = list_anim;
        for(int i=0;i<list_view.size();i++){
            // Views stay invisible until their own animation starts, so each one appears in turn.
            list_view.get(i).setVisibility(View.INVISIBLE);
        }
    }
    public void play(final int index){
        // animList needs at least as many entries as viewList, or get(index) throws.
        if(index<viewList.size()) {
            // Setting a listener replaces any earlier one on that Animation, so a single instance
            // placed at two indexes would only chain from its last listener.
            animList.get(index).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    viewList.get(index).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    play(index + 1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            viewList.get(index).startAnimation(animList.get(index));
        }else{
            // Reached once, when index equals the view count; an empty view list reaches it on the
            // first call.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    AnimationEnd = true;
                    timer.cancel();
                }
            };
            timer.schedule(task, 500);
        }
    }
    public boolean getAnimationStatus() {
        return AnimationEnd;
    }
}
