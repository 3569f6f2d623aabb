/*
 * Builds full-screen transparent PopupWindows from two layouts, a titled dialog and a loading
 * spinner, and shows or hides them over an Activity. The init methods return the window, or null
 * when the activity is missing or finishing. The show methods fill the window in and post
 * showAtLocation onto the activity's root view. hideDialog posts its dismiss in the same way,
 * while hideDialogNow dismisses at once.
 */
package com.dalrolor.iotaccountkey.util.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iotaccountkey.R;

public class DialogUtil {
	
	private static final String TAG = DialogUtil.class.getSimpleName();
	
	/**
	 * 初始化对话框
	 * @param activity
	 * @return
	 */
    public static PopupWindow initDialog(Activity activity, OnDismissListener listener) {
    	// Stays null when the activity is null or finishing. The show methods return early on a
    	// null window, so callers may pass this result straight through.
    	PopupWindow tmpPopupWindow = null;
    	
        if (activity != null && !activity.isFinishing()) {
        	View contentDialog = activity.getLayoutInflater().inflate(R.layout.common_dialog, null);
    		
        	tmpPopupWindow = new PopupWindow(contentDialog,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        	// Colour 0 is fully transparent, so only the inflated layout is visible over the
        	// activity.
        	tmpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        	
			tmpPopupWindow.setTouchable(true);
			
			tmpPopupWindow.setOnDismissListener(listener);
			// Focusable, so the popup takes key events such as back instead of the activity.
			tmpPopupWindow.setFocusable(true);
        }
        return tmpPopupWindow;
    }
    
    /**
     * Same setup as initDialog, but inflated from common_loading.
     */
    public static PopupWindow initProgressDialog(Activity activity, OnDismissListener listener) {
    	PopupWindow tmpPopupWindow = null;
    	
        if (activity != null && !activity.isFinishing()) {
        	View contentDialog = activity.getLayoutInflater().inflate(R.layout.common_loading, null);
    		
        	tmpPopupWindow = new PopupWindow(contentDialog,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        	tmpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        	
			tmpPopupWindow.setTouchable(true);
			
			tmpPopupWindow.setOnDismissListener(listener);
			tmpPopupWindow.setFocusable(true);
        }
        return tmpPopupWindow;
    }

    /**
     * 显示加载对话框
     * @param activity
     * @param tmpPopupWindow
     * @param message
     */
	public static void showProgressDialog(Activity activity, PopupWindow tmpPopupWindow, String message) {
    	// Nothing is shown for a finishing activity, where adding a window would fail.
    	if (activity == null || activity.isFinishing() || tmpPopupWindow == null) {
    		return;
    	}
    	
    	View contentView = tmpPopupWindow.getContentView();
    	if (contentView != null) {
    		RelativeLayout layoutRoot = (RelativeLayout) contentView.findViewById(R.id.commonLoading_layoutRoot);
    		if (layoutRoot != null) {
    			layoutRoot.setVisibility(View.VISIBLE);
    		}
    		
	        ImageView circle = (ImageView) contentView.findViewById(R.id.commonLoading_circle);
	        // Assumes common_loading holds commonLoading_circle with an AnimationDrawable
	        // background; start() runs its frames.
	        AnimationDrawable drawable = (AnimationDrawable) circle.getBackground();
	        drawable.start();
    	}
    	
    	// The isShowing check keeps a repeat call from showing the same window a second time.
    	if (tmpPopupWindow != null && !tmpPopupWindow.isShowing()) {
    		// The first child of android.R.id.content is the activity's own content view, so
    		// setContentView must already have run.
    		final View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    		
			// Posting defers the show until the root view's queue runs, after the view is
			// attached, since showAtLocation needs its window token. Failures are logged, not
			// thrown.
			rootView.post(new Runnable() {
				public void run() {
					try {
						tmpPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
						
					} catch (Exception e) {
						Log.e(TAG, " popup windows showAtLocation exception: ", e);
					}
				}
			});
    	} 
	}
    
    public static void showDialog(Activity activity, PopupWindow tmpPopupWindow, String title, View v) {
    	if (activity == null || activity.isFinishing() || tmpPopupWindow == null) {
    		return;
    	}
    	
    	View contentView = tmpPopupWindow.getContentView();
    	if (contentView != null) {
    		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_titlename);
    		if (tvTitle != null) {
    			tvTitle.setText(title);
    		}
    		
    		RelativeLayout layoutContent = (RelativeLayout) contentView.findViewById(R.id.layout_content);
    		if (layoutContent != null) {
    			// Earlier content is removed so the dialog holds only v. v must have no parent, or
    			// addView throws.
    			layoutContent.removeAllViews();
    			layoutContent.addView(v);
    		}
    	}
    	
    	if (tmpPopupWindow != null && !tmpPopupWindow.isShowing()) {
    		final View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    		
			rootView.post(new Runnable() {
				public void run() {
					try {
						tmpPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
						
					} catch (Exception e) {
						Log.e(TAG, " popup windows showAtLocation exception: ", e);
					}
				}
			});
    	} 
    }
    
	/**
	 * 异步关闭对话框
	 * 
	 * @param popupWindow
	 */
	public static void hideDialog(final PopupWindow popupWindow) {
		if (popupWindow == null)
			return;

		// Posted to the window's content view, so it may be called from any thread and runs after
		// work already queued there. Dismiss errors are swallowed.
		popupWindow.getContentView().post(new Runnable() {
			public void run() {
				if (popupWindow != null && popupWindow.isShowing()) {
					try {
						popupWindow.dismiss();
					} catch (Exception e) {
					}
				}
			}
		});
	}
	
	/**
	 * Dismisses synchronously on the calling thread, without hideDialog's isShowing check or error
	 * guard.
	 */
	public static void hideDialogNow(final PopupWindow popupWindow) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

}
