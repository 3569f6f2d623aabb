/*
 * ScrollView that leaves horizontal drags, and drags that begin inside a set vertical band, to its
 * children instead of scrolling. onInterceptTouchEvent tracks the down point and the path moved.
 * When a release lands in the band, a callback receives the displacement from down to up.
 */
package com.dalrolor.iotaccountkey.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class RecommendScrollView extends ScrollView {
	
	private static final String TAG = RecommendScrollView.class.getSimpleName();
	/**
	 * Path lengths moved along each axis since the last down event, and the last position seen.
	 */
	private float xDistance, yDistance, xLast, yLast;
	private float xDownLast,yDownLast; // 标记每次 ACTION_DOWN 事件时的 xLast 和 yLast 值
	
	private float scrollDisableMinY = -1000; // 默认值，保证刚开始默认可滚动（即由于默认禁止范围是 [-1000, -1000],所以初始默认就是可以滚动的）
	private float scrollDisableMaxY = -1000;
	
	private ScrollInDisableRangeUpActionCallback mScrollInDisableRangeUpActionCallback = null;
	
	public RecommendScrollView(Context context) {
		super(context);
	}
	
	public RecommendScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.d(TAG, "onInterceptTouchEvent(), scrollDisableMinY: " + scrollDisableMinY + ", scrollDisableMaxY: " + scrollDisableMaxY);
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "onInterceptTouchEvent(ACTION_DOWN), getY: " + ev.getY() + ", getX: " + ev.getX());
			
			yDistance = xDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			
			xDownLast = ev.getX();
			yDownLast = ev.getY();
			
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			Log.d(TAG, "onInterceptTouchEvent(ACTION_MOVE), getY: " + curY + ", getX: " + curX);
			
			// Absolute steps are summed, so 10 px right and then 10 px left counts as 20 px
			// horizontally even though the net move is 0.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			Log.d(TAG, "move distance, xDistance: " + xDistance + ", yDistance: " + yDistance);
			xLast = curX;
			yLast = curY;
			// 横向移动多于纵向时不拦截
			if (xDistance > yDistance) {
				// Returning false here declines this event without running ScrollView's own drag
				// detection for it.
				return false;
			}
			// 按下位置位于禁止滚动范围内时不拦截
			if (yDownLast >= scrollDisableMinY && yDownLast <= scrollDisableMaxY) {
				// The band test uses the down position, so a drag that starts in the band is never
				// taken over, however far it moves.
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "onInterceptTouchEvent(ACTION_UP), getY: " + ev.getY() + ", getX: " + ev.getX());
			
			// Uses the last position seen, which is the down position if no move came in between.
			// dx and dy run from down to up, so down at (100, 300) and up at (40, 310) give (-60,
			// 10).
			if (yLast >= scrollDisableMinY && yLast <= scrollDisableMaxY) {
				if (mScrollInDisableRangeUpActionCallback != null) {
					float dx = ev.getX() - xDownLast;
					float dy = ev.getY() - yDownLast;
					mScrollInDisableRangeUpActionCallback.handleScrollInDisableRangeUpAction(dx, dy);
				}
				return false;
			}
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "onTouchEvent(ACTION_DOWN), getY: " + ev.getY() + ", getX: " + ev.getX());
			break;
			
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "onTouchEvent(ACTION_MOVE), getY: " + ev.getY() + ", getX: " + ev.getX());
			break;

		case MotionEvent.ACTION_UP:
			Log.d(TAG, "onTouchEvent(ACTION_UP), getY: " + ev.getY() + ", getX: " + ev.getX());

			// yLast is set only in onInterceptTouchEvent, so here it holds the last position seen
			// there rather than this up event's position.
			if (yLast >= scrollDisableMinY && yLast <= scrollDisableMaxY) {
				if (mScrollInDisableRangeUpActionCallback != null) {
					// 使用 ACTION_DOWN 与 ACTION_UP 时的坐标差
					float dx = ev.getX() - xDownLast;
					float dy = ev.getY() - yDownLast;
					mScrollInDisableRangeUpActionCallback.handleScrollInDisableRangeUpAction(dx, dy);
				}
			}
			
					
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Both bounds are inclusive and in this view's own coordinates, the same space as
	 * MotionEvent.getY in the handlers above.
	 */
	public void setScrollDisableYRange(float yMin, float yMax) {
		scrollDisableMinY = yMin;
		scrollDisableMaxY = yMax;
	}

	public void setScrollInDisableRangeUpActionCallback(
			ScrollInDisableRangeUpActionCallback scrollInDisableRangeUpActionCallback) {
		this.mScrollInDisableRangeUpActionCallback = scrollInDisableRangeUpActionCallback;
	}

	public interface ScrollInDisableRangeUpActionCallback {
		/**
		 * Receives the x and y displacement from the down event to the up event.
		 */
		public void handleScrollInDisableRangeUpAction(float xDistance, float yDistance);
	}
}
