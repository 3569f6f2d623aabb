/*
 * A LinearLayout placed in a RelativeLayout that the user drags vertically between 0 and the
 * header's height, then snaps to a shown state (top margin titleHeight, bottom margin
 * -titleHeight, touches intercepted) or a hidden state (zero margins, touches passed to children).
 * init must run first: it reads the header's current height and attaches the drag listener. The
 * listener and slideToggle share isShowTitle, and each switch plays a 200 ms slide, sets margins,
 * reports onOpen or onClose, and requests layout.
 */
package com.dalrolor.iotaccountkey.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TouchLinearLayout extends LinearLayout {
    /**
     * While true, every touch goes to this layout instead of its children, so the drag listener
     * receives it; the switching code sets it true when shown and false when hidden.
     */
    private boolean isIntercept = false;
    private boolean isMoving = false;
    private View headerLayout;
    /**
     * Taken from the header in init; it is both the drag limit and the shown-state margin.
     */
    private int titleHeight;
    private SlideCallback slideCallback = null;
    boolean isShowTitle = true;
    private Animation showAction;
    private Animation hideAction;


    /**
     * Hidden, children get all touches, and the listener only sees events no child consumes.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.isIntercept;
    }

    public boolean isIntercept() {
        return this.isIntercept;
    }

    public void setIntercept(boolean intercept) {
        this.isIntercept = intercept;
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context) {
        super(context);
    }

    // Drags the layout vertically within the title height and snaps it open or closed on release
    private OnTouchListener floatTouchListener = new OnTouchListener() {
        // temp[1] is the gap between the finger's raw Y and the view's top at ACTION_DOWN, so the
        // view follows the finger without jumping.
        int[] temp = new int[]{0, 0};
        // Kept across events, so a release reads the t of the last move.
        int l = 0, t = 0, r = 0, b = 0;
        RelativeLayout.LayoutParams params;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // before() fires on every event, moves included.
            if (TouchLinearLayout.this.slideCallback != null) {
                TouchLinearLayout.this.slideCallback.before();
            }

            int action = event.getAction();
            int rawY = (int) event.getRawY();


            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    params = (RelativeLayout.LayoutParams) getLayoutParams();

                    // Any release or cancel flips the state, whatever the drag distance or
                    // direction.
                    if (!isShowTitle) {
                        isShowTitle = true;
                        TouchLinearLayout.this.setIntercept(true);
                        // The slide starts where the finger left the view. With titleHeight 120
                        // and release at t 40, it starts at -80 from the new top margin of 120,
                        // i.e. 40 on screen, and ends at 0.
                        showAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                                TranslateAnimation.ABSOLUTE, (t - titleHeight) > 0 ? 0.0F : t - titleHeight,
                                TranslateAnimation.ABSOLUTE, 0);
                        showAction.setDuration(200);
                        startAnimation(showAction);
                        params.setMargins(0, titleHeight, 0, 0 - titleHeight);
                        isMoving = false;
                        if (TouchLinearLayout.this.slideCallback != null) {
                            TouchLinearLayout.this.slideCallback.onOpen();
                        }
                    } else {
                        isShowTitle = false;
                        TouchLinearLayout.this.setIntercept(false);
                        // Hiding starts at the released offset, e.g. 90, and slides up to the zero
                        // margin.
                        hideAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                                TranslateAnimation.ABSOLUTE, t < 0 ? 0.0F : t, TranslateAnimation.RELATIVE_TO_PARENT, 0.0F);
                        hideAction.setDuration(200);
                        startAnimation(hideAction);
                        params.setMargins(0, 0, 0, 0);
                        isMoving = false;
                        if (TouchLinearLayout.this.slideCallback != null) {
                            TouchLinearLayout.this.slideCallback.onClose();
                        }
                    }
                    // The new margins replace the bounds that v.layout set while dragging.
                    requestLayout();
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    isMoving = true;
                    temp[0] = (int) event.getX();
                    temp[1] = rawY - v.getTop();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    l = 0;
                    // Clamps t to 0..titleHeight. With titleHeight 120 and temp[1] 300, raw Y 350
                    // gives 50, 500 gives 120, and 250 gives 0.
                    t = rawY - temp[1];
                    if (t < 0 || t > titleHeight) {
                        if (t > titleHeight) {
                            t = titleHeight;
                        } else {
                            t = 0;
                        }
                    }

                    r = v.getWidth();
                    b = t + v.getHeight();
                    // While shown, the bottom edge also moves down by titleHeight.
                    if (isShowTitle) {
                        b += titleHeight;
                    }
                    // Moves the view directly without touching its layout params, so the position
                    // lasts only until the next layout pass.
                    v.layout(l, t, r, b);
                    v.postInvalidate();
                    break;
                }

                default:

                    break;
            }

            // Consuming every event keeps the MOVE and UP events of the gesture coming here.
            return true;
        }
    };

    /**
     * headerLayout must already be laid out, or titleHeight is 0. The matching callback fires at
     * once for the initial state.
     */
    public void init(View headerLayout, SlideCallback slideCallback, boolean showTitle) {
        this.isShowTitle = showTitle;
        this.headerLayout = headerLayout;
        this.slideCallback = slideCallback;
        titleHeight = headerLayout.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (showTitle) {
            setIntercept(true);
            params.setMargins(0, titleHeight, 0, 0 - titleHeight);
            if (this.slideCallback != null) {
                this.slideCallback.onOpen();
            }
        } else {
            setIntercept(false);
            params.setMargins(0, 0, 0, 0);
            if (this.slideCallback != null) {
                this.slideCallback.onClose();
            }
        }
        requestLayout();
        // The drag listener is attached only after the state and margins are set.
        this.setOnTouchListener(floatTouchListener);
    }


    /**
     * before() runs on every touch event; onOpen and onClose run after each switch, including the
     * one in init.
     */
    public interface SlideCallback {
        void onOpen();

        void onClose();

        void before();
    }

    /**
     * Set true on ACTION_DOWN and false on release; slideToggle sets it true and then false again,
     * so it is false when the toggle returns.
     */
    public boolean isMoving() {
        return this.isMoving;
    }

    public void setMoving(boolean moving) {
        this.isMoving = moving;
    }

    /**
     * Same switch as a release, but the slide always covers the full titleHeight, starting at
     * -titleHeight when showing and at +titleHeight when hiding.
     */
    public void slideToggle() {
        isMoving = true;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) TouchLinearLayout.this.getLayoutParams();
        if (!isShowTitle) {
            isShowTitle = true;
            TouchLinearLayout.this.setIntercept(true);
            showAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                    TranslateAnimation.ABSOLUTE, 0 - titleHeight,
                    TranslateAnimation.ABSOLUTE, 0);
            showAction.setDuration(200);
            startAnimation(showAction);
            params.setMargins(0, titleHeight, 0, 0 - titleHeight);
            isMoving = false;
            if (TouchLinearLayout.this.slideCallback != null) {
                TouchLinearLayout.this.slideCallback.onOpen();
            }
        } else {
            isShowTitle = false;
            TouchLinearLayout.this.setIntercept(false);
            hideAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                    TranslateAnimation.ABSOLUTE, titleHeight, TranslateAnimation.RELATIVE_TO_PARENT, 0);
            hideAction.setDuration(200);
            startAnimation(hideAction);
            params.setMargins(0, 0, 0, 0);
            isMoving = false;
            if (TouchLinearLayout.this.slideCallback != null) {
                TouchLinearLayout.this.slideCallback.onClose();
            }
        }
        requestLayout();
    }

    /**
     * Acts only from the shown state.
     */
    public void slideUp() {//关闭
        if (isShowTitle) {
            slideToggle();
        }
    }

    /**
     * Acts only from the hidden state.
     */
    public void slideDown() {//打开
        if (!isShowTitle) {
            slideToggle();
        }
    }


}
