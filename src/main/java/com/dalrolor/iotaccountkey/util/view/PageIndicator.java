package com.dalrolor.iotaccountkey.util.view;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

/**
 * 分页组件接口
 */
public interface PageIndicator extends OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager.
	 * @param view
	 */
	void setViewPager(ViewPager view);
	
	/**
	 * Bind the indicator to a ViewPager.
	 * @param view
	 * @param initialPosition - Inital page position
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 * <p>This <strong>must</strong> be used if you need to set the page before
	 * the views are drawn on screen (e.g., default start page).</p>
	 */
	void setCurrentItem(int item);
	
	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	void setOnPageChangeListener(OnPageChangeListener listener);
	
	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	void notifyDataSetChanged();
	
}
