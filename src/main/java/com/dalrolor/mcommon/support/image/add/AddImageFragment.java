package com.dalrolor.mcommon.support.image.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.dalrolor.mcommon.xwidget.Bindable;
import com.dalrolor.mcommon.xwidget.OptionDialog;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;

/**
 * A grid of the pictures a user adds to a post, ending in an "add" cell while fewer than the
 * maximum are there. The "add" cell offers the camera or the gallery; each picture taken goes to
 * the host activity (which implements Initialize) to be uploaded, shows a spinner meanwhile, and
 * is dropped if the host leaves its url unset. A picture's close icon asks the host to delete
 * it; a tap shows the pictures full screen; a long press goes to the host.
 */
public class AddImageFragment extends Fragment {

	/** What the host activity gives and is told. */
	public interface Initialize {
		int getMaxImageCount();

		/** Text shown beside the grid while it is empty, or null. */
		String getHint();

		/** Shown while a picture loads; 0 for none. */
		int getPlaceholderResId();

		/** The "add" cell's picture; 0 for the default. */
		int getAddImageResId();

		/** 0 for the default. */
		int getBackgroundColor();

		/** The close icon on each picture; 0 for the default. */
		int getCloseSmallIconResId();

		/** Uploads the picture at item.localPath, sets its url, then calls back (also on failure). */
		void addImageCallback(ImageItem item, AfterCallback callback);

		void deleteImageCallback(ImageItem item, AfterCallback callback);

		void OnItemLongClickListener(ImageItem item, SimpleArrayAdapter<ImageItem, ImageItemView> adapter);
	}

	public interface AfterCallback {
		void callback(ImageItem item);
	}

	/** A picture of the grid: a local file being or having been uploaded, or a url. */
	public static class ImageItem {
		public String localPath;
		/** The large picture's url; null until uploaded. */
		public String url;
		public String smallUrl;
		boolean uploading;

		public void setUrl(String smallUrl, String url) {
			this.smallUrl = smallUrl;
			this.url = url;
		}
	}

	/** One cell of the grid. */
	public static class ImageItemView extends FrameLayout implements Bindable<ImageItem> {
		private final ImageView mImage;
		private final ImageView mClose;
		private final ProgressBar mProgress;
		private AddImageFragment mFragment;
		private ImageItem mItem;

		public ImageItemView(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.mc_add_image_item, this, true);
			mImage = (ImageView) findViewById(R.id.mc_add_image_picture);
			mClose = (ImageView) findViewById(R.id.mc_add_image_close);
			mProgress = (ProgressBar) findViewById(R.id.mc_add_image_progress);
			mClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFragment != null && mItem != null && !mItem.uploading) {
						mFragment.deleteImage(mItem);
					}
				}
			});
		}

		@Override
		public void bind(ImageItem item) {
			mItem = item;
			Initialize init = mFragment == null ? null : mFragment.mInitialize;
			int closeResId = init == null || init.getCloseSmallIconResId() == 0
					? R.drawable.mc_picture_close : init.getCloseSmallIconResId();
			mClose.setImageResource(closeResId);
			mClose.setVisibility(item.uploading ? GONE : VISIBLE);
			mProgress.setVisibility(item.uploading ? VISIBLE : GONE);
			Picasso picasso = Picasso.with(getContext());
			com.squareup.picasso.RequestCreator request;
			if (!TextUtils.isEmpty(item.localPath)) {
				request = picasso.load(new File(item.localPath));
			} else if (!TextUtils.isEmpty(item.smallUrl)) {
				request = picasso.load(item.smallUrl);
			} else if (!TextUtils.isEmpty(item.url)) {
				request = picasso.load(item.url);
			} else {
				mImage.setImageDrawable(null);
				return;
			}
			if (init != null && init.getPlaceholderResId() != 0) {
				request.placeholder(init.getPlaceholderResId());
			}
			request.fit().centerCrop().into(mImage);
		}
	}

	private static final int GRID_COLUMNS = 4;

	/** A grid as tall as all its rows, so that it can sit in a scrolling screen. */
	private static class ExpandedGridView extends GridView {
		ExpandedGridView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}

	private Initialize mInitialize;
	/** Pictures given to addImage before the grid was built. */
	private final List<ImageItem> mPendingItems = new ArrayList<ImageItem>();
	private SimpleArrayAdapter<ImageItem, ImageItemView> mAdapter;
	private TextView mHintView;
	private ImageView mAddView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Initialize) {
			mInitialize = (Initialize) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mc_add_image_fragment, container, false);
		mHintView = (TextView) view.findViewById(R.id.mc_add_image_hint);
		mAddView = (ImageView) view.findViewById(R.id.mc_add_image_add);
		GridView grid = new ExpandedGridView(getActivity());
		grid.setNumColumns(GRID_COLUMNS);
		grid.setSelector(android.R.color.transparent);
		((ViewGroup) view.findViewById(R.id.mc_add_image_grid)).addView(grid,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if (mInitialize != null && mInitialize.getBackgroundColor() != 0) {
			view.setBackgroundColor(mInitialize.getBackgroundColor());
		}
		mAddView.setImageResource(mInitialize != null && mInitialize.getAddImageResId() != 0
				? mInitialize.getAddImageResId() : R.drawable.mc_add_image);
		mAddView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});

		// Kept when the view is built again, with the pictures in it.
		if (mAdapter == null) {
			mAdapter = new SimpleArrayAdapter<ImageItem, ImageItemView>(getActivity()) {
				@Override
				protected ImageItemView build(Context context) {
					ImageItemView itemView = new ImageItemView(context);
					itemView.mFragment = AddImageFragment.this;
					return itemView;
				}
			};
		}
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showImages(position);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				if (mInitialize != null) {
					mInitialize.OnItemLongClickListener(mAdapter.getItem(position), mAdapter);
				}
				return true;
			}
		});
		addImage(new ArrayList<ImageItem>(mPendingItems));
		mPendingItems.clear();
		updateViews();
		return view;
	}

	/**
	 * Adds pictures that are already uploaded (their urls set), up to the maximum.
	 */
	public void addImage(List<ImageItem> items) {
		if (items == null) {
			return;
		}
		if (mAdapter == null) {
			mPendingItems.addAll(items);
			return;
		}
		for (ImageItem item : items) {
			if (mAdapter.getCount() >= getMaxImageCount()) {
				break;
			}
			mAdapter.add(item);
		}
		updateViews();
	}

	private int getMaxImageCount() {
		return mInitialize == null ? 1 : mInitialize.getMaxImageCount();
	}

	private void updateViews() {
		boolean canAdd = mAdapter.getCount() < getMaxImageCount();
		mAddView.setVisibility(canAdd ? View.VISIBLE : View.GONE);
		String hint = mInitialize == null ? null : mInitialize.getHint();
		mHintView.setText(hint);
		mHintView.setVisibility(!TextUtils.isEmpty(hint) && mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private void showAddDialog() {
		OptionDialog.build(getActivity(), R.layout.mc_add_pic_dialog)
				.onClickListener(R.id.mc_take_photo, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageSelecter.imageFromPhoto(AddImageFragment.this);
					}
				})
				.onClickListener(R.id.mc_take_pic_from_local, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageSelecter.imageFromLocal(AddImageFragment.this);
					}
				})
				.onClickListener(R.id.mc_cancel, null)
				.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || getActivity() == null) {
			return;
		}
		String path = null;
		if (requestCode == ImageSelecter.REQUEST_CODE_LOCAL) {
			path = ImageSelecter.getFilePath4Local(getActivity(), data);
		} else if (requestCode == ImageSelecter.REQUEST_CODE_PHOTO) {
			path = ImageSelecter.getPhotoImagePathWithRotate(getActivity());
		}
		if (!TextUtils.isEmpty(path)) {
			addLocalImage(path);
		}
	}

	/**
	 * Shows a picture taken from this path and has the host upload it.
	 */
	void addLocalImage(String path) {
		if (mAdapter.getCount() >= getMaxImageCount()) {
			return;
		}
		ImageItem item = new ImageItem();
		item.localPath = path;
		item.uploading = true;
		mAdapter.add(item);
		updateViews();
		if (mInitialize == null) {
			item.uploading = false;
			mAdapter.notifyDataSetChanged();
			return;
		}
		mInitialize.addImageCallback(item, new AfterCallback() {
			@Override
			public void callback(ImageItem uploaded) {
				uploaded.uploading = false;
				if (uploaded.url == null) {
					mAdapter.remove(uploaded);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				updateViews();
			}
		});
	}

	void deleteImage(ImageItem item) {
		if (mInitialize == null) {
			removeItem(item);
			return;
		}
		mInitialize.deleteImageCallback(item, new AfterCallback() {
			@Override
			public void callback(ImageItem deleted) {
				removeItem(deleted);
			}
		});
	}

	private void removeItem(ImageItem item) {
		mAdapter.remove(item);
		updateViews();
	}

	private void showImages(int index) {
		ArrayList<Image> images = new ArrayList<Image>(mAdapter.getCount());
		for (int i = 0; i < mAdapter.getCount(); i++) {
			ImageItem item = mAdapter.getItem(i);
			String url = !TextUtils.isEmpty(item.localPath) ? "file://" + item.localPath : item.url;
			images.add(new Image(url, item.smallUrl));
		}
		ShowImageActivity.go(getActivity(), index, images);
	}
}
