/*
 * Extends ViewPager only to trace touches: while intercepting, it sums how far a gesture travels
 * horizontally and vertically, resetting the sums on each ACTION_DOWN, and logs every step. Both
 * touch handlers then pass the event to ViewPager unchanged, so paging and interception behave
 * exactly as in the base class.
 */
package com.dalrolor.iotaccountkey.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class RecommendViewPager extends ViewPager {
    private final static String TAG = "RecommendViewPager";
    /**
     * xDistance and yDistance hold the path length since the last ACTION_DOWN, not the net offset;
     * xLast and yLast hold the previous point. For example, down at (10,10), then moves to (15,8)
     * and (12,8), gives xDistance 5+3=8 and yDistance 2.
     */
    private float xDistance, yDistance, xLast, yLast;

    public RecommendViewPager(Context context) {
        super(context);
    }

    public RecommendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                final float curX = event.getX();
                final float curY = event.getY();
                // Absolute deltas are added, so a back-and-forth motion still grows the total.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                Log.d(TAG, "onInterceptTouchEvent(ACTION_MOVE), getY: " + event.getY() + ", getX: " + event.getX() + ", xDistance: " + xDistance + ", yDistance: " + yDistance);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                Log.d(TAG, "onInterceptTouchEvent(ACTION_DOWN), getY: " + event.getY() + ", getX: " + event.getX());
                // Each new gesture starts from zero and from its own down point.
                yDistance = xDistance = 0f;
                xLast = event.getX();
                yLast = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "onInterceptTouchEvent(ACTION_UP), getY: " + event.getY() + ", getX: " + event.getX());
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // The return value comes from ViewPager alone; the sums above do not affect it.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE: {
                Log.d(TAG, "onInterceptTouchEvent(ACTION_UP), getY: " + ev.getY() + ", getX: " + ev.getX());
            }
        }
        // Every action, logged or not, goes to ViewPager's own touch handling.
        return super.onTouchEvent(ev);
    }
}
