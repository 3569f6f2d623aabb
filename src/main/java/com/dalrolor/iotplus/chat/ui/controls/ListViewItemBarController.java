/*
 * Slides a bar over a ListView row when the user swipes left on it, driven by the list's touch
 * events. A down on a row selects it, and a leftward move past 50 px places the bar and slides it
 * in. The release then settles the bar as SHOWN. While it is SHOWN, the next down is consumed and
 * its release slides the bar out. The bar must sit in a RelativeLayout, because its margins place
 * it.
 */
package com.dalrolor.iotplus.chat.ui.controls;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * touch down:记住down的位置,记住touch的位置所在item,设置控件的状态为检测中
 * touch move: 检测中且向左移动超过50时显示控件
 * touch up 显示或者隐藏控件
 */
public class ListViewItemBarController implements View.OnTouchListener {
    public static final int BAR_STATUS_HID = 1;
    public static final int BAR_STATUS_SHOWN = 2;
    public static final int BAR_STATUS_TOUCH_DETECTING = 3;
    public static final int BAR_STATUS_SHOWING = 4;

    /**
     * Starts hidden and cycles HID, TOUCH_DETECTING, SHOWING, SHOWN, HID. A release without a
     * swipe leaves it at TOUCH_DETECTING until the next down on a row.
     */
    int barStatus = BAR_STATUS_HID;

    ListView listView;
    /**
     * Row under the last down; cleared on every release or cancel, so later moves are ignored.
     */
    View touchItem;
    View layoutBar;
    Point touchDownPos = new Point();
    Point touchMovePos = new Point();

    public ListViewItemBarController(ListView lv, View bar) {
        listView = lv;
        layoutBar = bar;


        // Replaces any touch listener already set on the list.
        lv.setOnTouchListener(this);
    }

    public int getBarStatus() {
        return barStatus;
    }

    /**
     * Gives -1 unless SHOWN; otherwise maps the bar's top-left corner, relative to the list, back
     * to a row position.
     */
    public int getItemPositionForBar() {
        if (barStatus != BAR_STATUS_SHOWN) return -1;

        Point pos = getLocationInView(layoutBar, listView);
        return listView.pointToPosition(pos.x, pos.y);
    }

    /**
     * 显示控制栏
     */
    public void showBar() {
        // Needs touchItem set, since calcBarPosition returns null without it.
        Point pos = calcBarPosition();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layoutBar.getLayoutParams();
        params.setMargins(pos.x, pos.y, 0, 0);
        layoutBar.setLayoutParams(params);


        int w = layoutBar.getWidth();
        // Slides in from one bar width to the right. Visibility turns VISIBLE only when the 200 ms
        // animation ends, but the status changes at once.
        Animation anim = new TranslateAnimation(w, 0, 0, 0);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layoutBar.startAnimation(anim);
        barStatus = BAR_STATUS_SHOWING;
    }

    /**
     * 隐藏控制栏
     */
    public void hideBar(){
        int w = layoutBar.getWidth();
        Animation anim = new TranslateAnimation(0, w, 0, 0);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layoutBar.startAnimation(anim);
        // Status is HID immediately, before the slide-out finishes.
        barStatus = BAR_STATUS_HID;
    }

    /**
     * Subtracts the two window positions to get src's offset inside target.
     */
    Point getLocationInView(View src, View target) {
        final int[] location = new int[2];
        src.getLocationInWindow(location);
        final int[] surfaceLocation = new int[2];
        target.getLocationInWindow(surfaceLocation);
        return new Point(location[0] - surfaceLocation[0], location[1] - surfaceLocation[1]);
    }

    /**
     * 计算控制栏的位置
     */
    Point calcBarPosition() {
        if (touchItem == null) return null;

        Point pos = getLocationInView(touchItem, listView);
        int w = touchItem.getWidth();
        int h = touchItem.getHeight();
        int barW = layoutBar.getWidth();
        int barH = layoutBar.getHeight();

        Point ret = new Point();
        // A row 720 wide and 120 high at top 300, with a bar 200 by 80, gives x = 510 and y = 300
        // + 20 = 320: 10 px from the right edge and centered vertically. x uses widths only.
        ret.x = w - barW - 10;
        ret.y = pos.y + (h - barH) / 2;

        return ret;
    }

    boolean onTouchDown(MotionEvent e){
        // A down while SHOWN is consumed so the list ignores it, and its release then hides the
        // bar.
        if(barStatus == BAR_STATUS_SHOWN) return true;

        touchDownPos.x = (int)e.getX();
        touchDownPos.y = (int)e.getY();

        int position = listView.pointToPosition(touchDownPos.x, touchDownPos.y);
        if(position == ListView.INVALID_POSITION) return false;

        int firstVisiblePos = listView.getFirstVisiblePosition();
        // Turns the adapter position into a child index by subtracting the first visible position.
        int visibleIndex = position - firstVisiblePos;
        View view = listView.getChildAt(visibleIndex);
        if(view == null) return false;

        touchItem = view;
        barStatus = BAR_STATUS_TOUCH_DETECTING;
        // Returns false so the list still handles the down itself.
        return false;
    }

    boolean onTouchMove(MotionEvent e){
        if(touchItem == null) return false;

        int x = (int)e.getX();

        if(barStatus == BAR_STATUS_TOUCH_DETECTING){
            // Only leftward travel counts: a down at 300 and a move to 240 is 60 > 50, which shows
            // the bar. Once the bar is SHOWING, later moves skip this branch.
            if(touchDownPos.x - x > 50){
                showBar();
                return true;
            }
        }

        return false;
    }

    boolean onTouchEnd(MotionEvent e){
        touchItem = null;
        if(barStatus == BAR_STATUS_SHOWN){
            hideBar();
            return true;
        }

        if(barStatus == BAR_STATUS_SHOWING){
            barStatus = BAR_STATUS_SHOWN;
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN: return onTouchDown(e);
            case MotionEvent.ACTION_MOVE: return onTouchMove(e);
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like a release.
            case MotionEvent.ACTION_UP: return onTouchEnd(e);
            default: return false;
        }
    }
}
