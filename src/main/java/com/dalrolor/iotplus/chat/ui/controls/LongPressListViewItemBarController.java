/*
 * Shows a bar over a ListView row on a long press or a mostly horizontal scroll, using a
 * GestureDetector fed from the list's touch listener. The gesture callbacks pick the row under the
 * first touch, place the bar through margins in its RelativeLayout and slide it in. A press, a
 * single tap or a mostly vertical scroll slides it out. Status moves only between HID and SHOWING,
 * and the listener hears each show and hide before its animation starts.
 */
package com.dalrolor.iotplus.chat.ui.controls;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 长按或横向滑动时在ListView Item上显示控制栏
 */
public class LongPressListViewItemBarController implements View.OnTouchListener, GestureDetector.OnGestureListener {
    public static final int BAR_STATUS_HID = 1;
    public static final int BAR_STATUS_SHOWN = 2;
    public static final int BAR_STATUS_TOUCH_DETECTING = 3;
    public static final int BAR_STATUS_SHOWING = 4;
    private GestureDetector mGestureDetector = null;

    int barStatus = BAR_STATUS_HID;

    ListView listView;
    View touchItem;
    View layoutBar;
    Point touchDownPos = new Point();
    Point touchMovePos = new Point();
    /**
     * Must be non-null, because showBar and hideBar call it on every show and hide.
     */
    ListViewBarShowingListener listener;

    public LongPressListViewItemBarController(Context context, ListView lv, View bar, ListViewBarShowingListener handler) {
        listView = lv;
        layoutBar = bar;
        listener = handler;

        mGestureDetector = new GestureDetector(context, this);
        // Replaces any touch listener already set on the list.
        lv.setOnTouchListener(this);
    }

    public int getBarStatus() {
        return barStatus;
    }

    public View getLayoutBar() {
        return layoutBar;
    }

    /**
     * Checks for SHOWING, the state showBar leaves, and gives -1 otherwise. getItemPosition below
     * skips this check and uses wherever the bar was last placed.
     */
    public int getItemPositionForBar() {
        if (barStatus != BAR_STATUS_SHOWING) return -1;

        Point pos = getLocationInView(layoutBar, listView);
        return listView.pointToPosition(pos.x, pos.y);
    }

    public int getItemPosition() {
        Point pos = getLocationInView(layoutBar, listView);
        return listView.pointToPosition(pos.x, pos.y);
    }

    /**
     * 显示控制栏
     */
    public void showBar() {
        // Needs touchItem set; both gesture callers assign it first.
        Point pos = calcBarPosition();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutBar.getLayoutParams();
        params.setMargins(pos.x, pos.y, 0, 0);
        layoutBar.setLayoutParams(params);


        int w = layoutBar.getWidth();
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
        // There is no early return as in hideBar, so showing again re-runs the animation and calls
        // onBarShow a second time.
        listener.onBarShow();
        layoutBar.startAnimation(anim);
        barStatus = BAR_STATUS_SHOWING;
    }

    /**
     * 隐藏控制栏
     */
    public void hideBar() {
        // Returning while HID keeps onBarHide from firing without an earlier show.
        if (barStatus == BAR_STATUS_HID) return;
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
        listener.onBarHide();
        layoutBar.startAnimation(anim);
        barStatus = BAR_STATUS_HID;
    }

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
        // x is row width minus bar width minus 10, and y centers the bar on the row: a 720-wide
        // row at top 300, 120 high, with a 200 by 80 bar gives (510, 320).
        ret.x = w - barW - 10;
        ret.y = pos.y + (h - barH) / 2;

        return ret;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is ignored. The list's own onTouchEvent still runs, so scrolling
        // and clicks keep working, and its result is returned.
        mGestureDetector.onTouchEvent(event);
        return v.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Fires when a down is held briefly without moving, before any long press, so holding hides
     * the bar first and a long press then shows it again.
     */
    @Override
    public void onShowPress(MotionEvent e) {
        hideBar();

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        hideBar();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //滚动,水平方向大于垂直方向,认为是横向滚动,显示控制栏
        if (Math.abs(distanceX) > 20 && Math.abs(distanceY) < 10) {
            // distanceX and distanceY are deltas since the previous scroll callback. A step of 25
            // px across and 4 px down counts as horizontal, while 15 px across falls to the
            // total-displacement check below. The row comes from e1, the first down.
            touchDownPos.x = (int) e1.getX();
            touchDownPos.y = (int) e1.getY();
            int position = listView.pointToPosition(touchDownPos.x, touchDownPos.y);
            if (position == ListView.INVALID_POSITION) return false;

            int firstVisiblePos = listView.getFirstVisiblePosition();
            int visibleIndex = position - firstVisiblePos;
            View view = listView.getChildAt(visibleIndex);
            if (view == null) return false;
            // The same row already SHOWING is consumed without restarting the animation.
            if (view == touchItem && barStatus == BAR_STATUS_SHOWING) return true;

            touchItem = view;
            showBar();
        } else if (Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX())) {
            // Only a gesture that has moved more vertically than horizontally hides the bar, so a
            // small step within a horizontal swipe keeps it.
            hideBar();
        }


        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //长按,显示控制栏
        touchDownPos.x = (int) e.getX();
        // Uses the same row lookup as onScroll, but without the same-row check.
        touchDownPos.y = (int) e.getY();

        int position = listView.pointToPosition(touchDownPos.x, touchDownPos.y);
        if (position == ListView.INVALID_POSITION) return;

        int firstVisiblePos = listView.getFirstVisiblePosition();
        int visibleIndex = position - firstVisiblePos;
        View view = listView.getChildAt(visibleIndex);
        if (view == null) return;

        touchItem = view;
        showBar();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are consumed without any action, so the bar stays as the scroll left it.
        return true;
    }

}
