/*
 * Stand-in, not the library: the SlidingMenu library (com.slidingmenu.lib) is served by no
 * registry. Called members only. The menu is laid over the activity's content on its side
 * (no sliding, no shadow); toggle() shows or hides it.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;
    private View menu;

    public SlidingMenu(Activity activity) {
        super(activity);
        setVisibility(View.GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
        applyGravity();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
        this.behindOffset = getResources().getDimensionPixelSize(resId);
        applyGravity();
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    public void setMenu(int layoutRes) {
        removeAllViews();
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(menu);
        applyGravity();
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (getParent() == null) {
            content.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isMenuShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        if (!isEnabled() && !isMenuShowing()) {
            return;
        }
        setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
    }

    private void applyGravity() {
        if (menu == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        if (mode == RIGHT) {
            lp.leftMargin = behindOffset;
        } else {
            lp.rightMargin = behindOffset;
        }
        menu.setLayoutParams(lp);
    }
}
