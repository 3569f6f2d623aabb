package com.dalrolor.mcommon.xwidget.emotionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel of emotions in pages the user swipes through: the small emotions first, then the big
 * (animated) ones, with a row of dots marking the page. A tap on an emotion goes to the
 * listener's onEmotionItemSelected; a page change to onPageChange(new page, old page).
 */
public class EmotionPanelView extends LinearLayout {

	private static final int SMALL_COLUMNS = 7;
	private static final int SMALL_PER_PAGE = 21;
	private static final int BIG_COLUMNS = 4;
	private static final int BIG_PER_PAGE = 8;

	private final List<List<EmotionInfo>> mPages = new ArrayList<List<EmotionInfo>>();
	private final ViewPager mViewPager;
	private final LinearLayout mDots;
	private EmotionPanelStateChangeListener mListener;
	private int mCurrentPage;

	public EmotionPanelView(Context context) {
		this(context, null);
	}

	public EmotionPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.mc_emotion_panel, this);
		mViewPager = (ViewPager) findViewById(R.id.mc_emotion_pager);
		mDots = (LinearLayout) findViewById(R.id.mc_emotion_dots);

		addPages(EmotionInfoContainer.getSmallEmotions(), SMALL_PER_PAGE);
		addPages(EmotionInfoContainer.getBigEmotions(), BIG_PER_PAGE);
		mViewPager.setAdapter(new EmotionPagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int oldPage = mCurrentPage;
				mCurrentPage = position;
				updateDots();
				if (mListener != null) {
					mListener.onPageChange(position, oldPage);
				}
			}
		});
		for (int i = 0; i < mPages.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.mc_emotion_dot);
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = lp.rightMargin = (int) (3 * getResources().getDisplayMetrics().density);
			mDots.addView(dot, lp);
		}
		updateDots();
	}

	public void setEmotionPanelStateChangeListener(EmotionPanelStateChangeListener listener) {
		mListener = listener;
	}

	private void addPages(List<EmotionInfo> emotions, int perPage) {
		for (int start = 0; start < emotions.size(); start += perPage) {
			mPages.add(emotions.subList(start, Math.min(start + perPage, emotions.size())));
		}
	}

	private void updateDots() {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			mDots.getChildAt(i).setSelected(i == mCurrentPage);
		}
	}

	private class EmotionPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final List<EmotionInfo> page = mPages.get(position);
			boolean big = !page.isEmpty() && page.get(0).getType() == EmotionInfo.TYPE_BIG;
			GridView grid = new GridView(getContext());
			grid.setNumColumns(big ? BIG_COLUMNS : SMALL_COLUMNS);
			grid.setGravity(android.view.Gravity.CENTER);
			grid.setSelector(android.R.color.transparent);
			grid.setAdapter(new EmotionGridAdapter(page, big));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					if (mListener != null) {
						mListener.onEmotionItemSelected(page.get(index));
					}
				}
			});
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class EmotionGridAdapter extends BaseAdapter {
		private final List<EmotionInfo> mEmotions;
		private final int mSize;

		EmotionGridAdapter(List<EmotionInfo> emotions, boolean big) {
			mEmotions = emotions;
			mSize = (int) ((big ? 64 : 32) * getResources().getDisplayMetrics().density);
		}

		@Override
		public int getCount() {
			return mEmotions.size();
		}

		@Override
		public EmotionInfo getItem(int position) {
			return mEmotions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(getContext());
				image.setLayoutParams(new android.widget.AbsListView.LayoutParams(mSize, mSize));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			EmotionInfo info = getItem(position);
			// A big emotion's GIF shows its first frame here.
			image.setImageResource(info.getResId());
			image.setContentDescription(info.getName());
			return image;
		}
	}
}
