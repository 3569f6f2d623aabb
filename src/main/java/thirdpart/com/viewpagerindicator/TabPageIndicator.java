package thirdpart.com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;

/**
 * A row of tabs over a ViewPager, titled with the adapter's page titles; a tap on a tab shows its
 * page and the current page's tab is selected. Tabs take the style that the theme gives in
 * vpiTabPageIndicatorStyle (e.g. a theme wrapped around the inflater), or a plain one. It listens
 * to the pager itself; a listener set with setOnPageChangeListener hears the pager's changes
 * through it.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager == viewPager) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Builds the tabs from the adapter.
	 */
	private void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		TypedValue style = new TypedValue();
		boolean themed = getContext().getTheme().resolveAttribute(R.attr.vpiTabPageIndicatorStyle, style, true);
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView tab;
			if (themed) {
				tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
			} else {
				tab = new TextView(getContext());
				int padding = (int) (12 * getResources().getDisplayMetrics().density);
				tab.setPadding(padding, padding / 2, padding, padding / 2);
				tab.setTextColor(getResources().getColorStateList(R.color.mc_tab_text));
				tab.setBackgroundResource(R.drawable.mc_tab_indicator);
			}
			tab.setGravity(Gravity.CENTER);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(mViewPager.getCurrentItem());
	}

	private void setCurrentItem(int item) {
		mSelectedIndex = item;
		if (mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item);
		}
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				final View selected = tab;
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position != mSelectedIndex) {
			setCurrentItem(position);
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
