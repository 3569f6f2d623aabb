/*
 * RelativeLayout that the user drags vertically to hide or reveal a header, by moving its own top
 * margin between 0 (header shown) and -0.8 × header height (hidden). onInterceptTouchEvent takes
 * over a mostly vertical drag only when it would change the header state. onTouchEvent then moves
 * the margin with the finger, and on release a 200 ms slide completes whichever state the margin
 * is nearer. init must be called after the header is laid out and before any touch.
 * UDNotifyCallBack.ud reports true when hidden and false when shown.
 */
package com.dalrolor.iotaccountkey.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class PullUpRelativeLayout extends RelativeLayout {

    //保留上次触屏的坐标
    private float lastRawX;
    private float lastRawY;
    
    //触屏时当前的坐标
    private float currentRawX;
    private float currentRawY;
    
    // 触屏时x轴的移动增量
    private float xDistances;
    // 触屏时y轴的移动增量
    private float yDistances;
    
    /**
     * Layout params of the layout given to init. Drags and animations change its topMargin and
     * reapply it, so that layout's parent must be a FrameLayout.
     */
    private FrameLayout.LayoutParams params;
    //容器
    private PullUpRelativeLayout parentLayout;

    private View headerLayout;
    //临时topMargin
    private int tempTopMargin;
    
    //当前的topMargin
    private int currentTopMargin;
    //HeaderView的高度
    private int titleHeight;
    

    //title是否显示
    private boolean isShowTitle = false;
    //是否是上拉  
    private boolean isSlideUp = false;
    /**
     * Set on release; true when the margin already sits at 0 or at the full hide offset, so no
     * slide is needed.
     */
    private boolean headViewAnimationDone = false;
	
    public PullUpRelativeLayout(Context context) {
        super(context);
    }

    public PullUpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {        
    	case MotionEvent.ACTION_DOWN:
    		// Start of the gesture. It is not updated during moves, so every distance is measured
    		// from here.
    		lastRawX = ev.getRawX();
    		lastRawY = ev.getRawY();
            break;
    	case MotionEvent.ACTION_MOVE:
    		currentRawX = ev.getRawX();
    		currentRawY = ev.getRawY();
            
    		// Positive values mean the finger has moved left or up since the down event.
    		xDistances = lastRawX - currentRawX;
    		yDistances = lastRawY - currentRawY;
    		
    		// Refreshed on each move until the drag is intercepted; onTouchEvent then offsets from
    		// this fixed value rather than from the live margin.
    		tempTopMargin = params.topMargin;
    		currentTopMargin = params.topMargin;
    		
    		// Intercepts only a mostly vertical move of more than 1 px that would change state:
    		// upward while the header shows, or downward while it is hidden. After true is
    		// returned, the rest of the gesture goes to onTouchEvent.
    		if (Math.abs(yDistances) > Math.abs(xDistances)) {
    			// 向上拉动且可隐藏HeaderView区域
                if (lastRawY - currentRawY > 1.0f && isShowTitle == true) {
                   	return true;
                } 
                // 向下拉动且HeaderView区域未显示
                else if (lastRawY - currentRawY < -1.0f && isShowTitle == false) {
                	return true;
                }
    		}
    		break;
        case MotionEvent.ACTION_UP:
        	break;
        }
        return super.onInterceptTouchEvent(ev);
    }
        
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            	currentRawX = event.getRawX();
        		currentRawY = event.getRawY();
                
            	// Unlike the field, positive here means downward. Downward offsets are capped at
            	// 0.8 × titleHeight, the full travel.
            	float yDistances = (currentRawY - lastRawY);
            	if (yDistances >= titleHeight * 0.8f) {
            		yDistances = titleHeight * 0.8f;
            	}
            	// currentRawY-lastRawY<0 表现出向上滑动一下
            	if (currentRawY-lastRawY < 0) {	
                    isSlideUp = true;
                    isShowTitle = false;

                    // 动态地改变layout_content的top值，实现向上滑动的拖拽效果
                    currentTopMargin = (int) (tempTopMargin + yDistances);
                    // With titleHeight 100 and tempTopMargin 0, a finger 50 px up gives -50. At
                    // 120 px up the margin is clamped to -80 and reported as hidden, and the
                    // callback fires again on each move while it stays at the limit.
                    if (currentTopMargin <= -(titleHeight * 0.8f)) {
                        currentTopMargin = -(int) (titleHeight * 0.8f);
                        isShowTitle = false;
                        
                        if (callBack != null) {
                            callBack.ud(true);
                        }
                    } 
                    
                    params.topMargin = currentTopMargin;

                } 
                // 向下拉动，展示HeaderView区域 
                else {
                    isSlideUp = false;
                    isShowTitle = true;

                    // 动态地改变layout_content的top值，实现向下滑动的拖拽效果
                    currentTopMargin = (int) (tempTopMargin + yDistances);
                    // With tempTopMargin -80, a finger 30 px down gives -50. At 100 px down the
                    // offset is capped to 80, giving 0, which is reported as shown.
                    if (currentTopMargin >= 0) {
                        currentTopMargin = 0;
                        isShowTitle = true;
                        
                        if (callBack != null) {
                            callBack.ud(false);
                        }
                    } 
                    
                    params.topMargin = currentTopMargin;
                }

                // Drag changes are applied to this view, while the release animations apply to the
                // layout given to init.
                setLayoutParams(params);
                requestLayout();
                break;

            case MotionEvent.ACTION_UP:
            	// A slide is needed only when the margin lies strictly between the two ends; with
            	// titleHeight 100, a margin of -80 or 0 needs none.
            	if (Math.abs(params.topMargin) < titleHeight * 0.8f && params.topMargin != 0) {	// 上拉参数向上移动的距离不够，==0时表示tips未变化
                    headViewAnimationDone = false;
            	} else {
                    headViewAnimationDone = true;
            	}
                // Past -0.4 × titleHeight, half the travel, the header finishes hiding; otherwise
                // it comes back. With titleHeight 100, -50 hides and -30 shows.
                if (params.topMargin < -(titleHeight * 0.4f) && !headViewAnimationDone) {	// 隐藏超过一半时做完隐藏动画
                	// startY is the jump from the old margin to the hidden margin: -50 with
                	// titleHeight 100 gives 30, so the slide starts where the view was and ends at
                	// its new place.
                	hideHeadViewAnimation(params.topMargin + (int) (titleHeight * 0.8f));
                    isShowTitle = false;

                    if (callBack != null) {
                        callBack.ud(true);
                    }
                } else if (params.topMargin >= -(titleHeight * 0.4f) && !headViewAnimationDone) {
                	// The margin jumps to 0, and starting the slide at the old margin, such as
                	// -30, moves the view smoothly down from where it was.
                	showHeadViewAnimation(params.topMargin);
                    isShowTitle = true;
                    
                    if (callBack != null) {
                        callBack.ud(false);
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void init(View headerView, PullUpRelativeLayout pullUpRelativeLayout) {
    	// The cast requires the layout to sit in a FrameLayout. getHeight is 0 until the header
    	// has been laid out, which would make the travel 0.
    	params = (FrameLayout.LayoutParams) pullUpRelativeLayout.getLayoutParams();
    	//获取父容器对象
        parentLayout = pullUpRelativeLayout;
        //获取需要隐藏的View对象
        headerLayout = headerView;
        //获取HeaderView的高度
        titleHeight = headerView.getHeight();
    }
    
    
    /**
     * HeadViwe的隐藏动画
     */
    private void hideHeadViewAnimation(int startY) {
    	AnimationSet animationSet = new AnimationSet(true);
    	// Slides from startY px off the new position to it in 200 ms; fill-after keeps the final
    	// offset of 0.
    	TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, startY, 0);
    	translateAnimation.setDuration(200);
    	
    	animationSet.addAnimation(translateAnimation);
    	animationSet.setFillAfter(true);
    	params.topMargin = -(int) (titleHeight * 0.8f);
    	parentLayout.setLayoutParams(params);
    	parentLayout.startAnimation(animationSet);
    }
    
    /**
     * HeadViwe的显示动画
     */
    private void showHeadViewAnimation(int startY) {
    	AnimationSet animationSet = new AnimationSet(true);
    	TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, startY, 0);
    	translateAnimation.setDuration(200);
    	
    	animationSet.addAnimation(translateAnimation);
    	animationSet.setFillAfter(true);
    	
    	params.topMargin = 0;
    	parentLayout.setLayoutParams(params);
    	parentLayout.startAnimation(animationSet);
    }
    
    private UDNotifyCallBack callBack;

    /**
     * Keeps the intercept decision in step when the header state is changed from outside.
     */
    public void setShowTitle(boolean showTitle) {
    	isShowTitle = showTitle;
    }
    
    public void setCallBack(UDNotifyCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 回调接口，一旦完成隐藏和显示就通知外界
     */
    public interface UDNotifyCallBack {
        public void ud(boolean isHiddenTitle);
    }
    
   
}
