package com.dalrolor.mcommon.support.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows pictures full screen, one a page, starting at the given index, with "n/total" above.
 * A page shows the small picture until the large one has loaded. A tap closes the viewer. With
 * saving on, a button saves the picture shown to the device's pictures.
 */
public class ShowImageActivity extends Activity {

	private static final String KEY_INDEX = "index";
	private static final String KEY_IMAGES = "images";
	private static final String KEY_SAVE_ENABLE = "saveEnable";

	private ArrayList<Image> mImages;
	private ViewPager mViewPager;
	private TextView mIndexView;

	public static void go(Activity activity, int index, ArrayList<Image> images) {
		go(activity, index, images, false);
	}

	public static void go(Activity activity, int index, ArrayList<Image> images, boolean saveEnable) {
		if (activity == null || images == null || images.isEmpty()) {
			return;
		}
		Intent intent = new Intent(activity, ShowImageActivity.class);
		intent.putExtra(KEY_INDEX, index);
		intent.putExtra(KEY_IMAGES, images);
		intent.putExtra(KEY_SAVE_ENABLE, saveEnable);
		activity.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_show_image_activity);
		mImages = (ArrayList<Image>) getIntent().getSerializableExtra(KEY_IMAGES);
		if (mImages == null || mImages.isEmpty()) {
			finish();
			return;
		}
		int index = Math.max(0, Math.min(getIntent().getIntExtra(KEY_INDEX, 0), mImages.size() - 1));
		mIndexView = (TextView) findViewById(R.id.mc_show_image_index);
		mViewPager = (ViewPager) findViewById(R.id.mc_show_image_pager);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		mViewPager.setCurrentItem(index);
		showIndex(index);

		View save = findViewById(R.id.mc_show_image_save);
		if (getIntent().getBooleanExtra(KEY_SAVE_ENABLE, false)) {
			save.setVisibility(View.VISIBLE);
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save(mImages.get(mViewPager.getCurrentItem()));
				}
			});
		} else {
			save.setVisibility(View.GONE);
		}
	}

	private void showIndex(int position) {
		mIndexView.setText((position + 1) + "/" + mImages.size());
		mIndexView.setVisibility(mImages.size() > 1 ? View.VISIBLE : View.GONE);
	}

	private void save(final Image image) {
		if (TextUtils.isEmpty(image.url)) {
			Toast.makeText(this, R.string.mc_show_image_save_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread() {
			@Override
			public void run() {
				boolean saved = false;
				try {
					Bitmap bitmap = Picasso.with(ShowImageActivity.this).load(image.url).get();
					saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
							"image" + System.currentTimeMillis(), null) != null;
				} catch (IOException | RuntimeException e) {
					saved = false;
				}
				final boolean ok = saved;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShowImageActivity.this,
								ok ? R.string.mc_show_image_saved : R.string.mc_show_image_save_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView imageView = new ImageView(ShowImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Image image = mImages.get(position);
			if (!TextUtils.isEmpty(image.url)) {
				final RequestCreator large = Picasso.with(ShowImageActivity.this).load(image.url);
				if (!TextUtils.isEmpty(image.smallUrl)) {
					// The small picture first (most often cached), then the large over it.
					Picasso.with(ShowImageActivity.this).load(image.smallUrl).into(imageView, new com.squareup.picasso.Callback() {
						@Override
						public void onSuccess() {
							large.noPlaceholder().into(imageView);
						}

						@Override
						public void onError() {
							large.into(imageView);
						}
					});
				} else {
					large.into(imageView);
				}
			} else if (image.resId != 0) {
				imageView.setImageResource(image.resId);
			} else if (image.smallResId != 0) {
				imageView.setImageResource(image.smallResId);
			} else if (!TextUtils.isEmpty(image.smallUrl)) {
				Picasso.with(ShowImageActivity.this).load(image.smallUrl).into(imageView);
			}
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Picasso.with(ShowImageActivity.this).cancelRequest((ImageView) object);
			container.removeView((View) object);
		}
	}
}
