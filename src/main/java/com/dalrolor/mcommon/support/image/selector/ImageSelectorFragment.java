package com.dalrolor.mcommon.support.image.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.McTitleBar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks several pictures of the device's gallery, newest first, up to a maximum (the argument
 * MAX_COUNT_KEY, 9 without it). "Done" ends the host activity with RESULT_OK and the paths picked,
 * in the order picked, as a String[] under RETURN_IMAGE_ARRAY_KEY.
 */
public class ImageSelectorFragment extends Fragment {

	public static final String RETURN_IMAGE_ARRAY_KEY = "mc_return_image_array";
	public static final String MAX_COUNT_KEY = "mc_max_count";
	private static final int DEFAULT_MAX_COUNT = 9;

	private final List<String> mPaths = new ArrayList<String>();
	private final List<String> mSelected = new ArrayList<String>();
	private int mMaxCount = DEFAULT_MAX_COUNT;
	private McTitleBar mTitleBar;
	private BaseAdapter mAdapter;

	public static ImageSelectorFragment newInstance(int maxCount) {
		ImageSelectorFragment fragment = new ImageSelectorFragment();
		Bundle args = new Bundle();
		args.putInt(MAX_COUNT_KEY, maxCount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			mMaxCount = Math.max(1, getArguments().getInt(MAX_COUNT_KEY, DEFAULT_MAX_COUNT));
		}
		View view = inflater.inflate(R.layout.mc_image_selector_fragment, container, false);
		mTitleBar = (McTitleBar) view.findViewById(R.id.mc_titleBar);
		mTitleBar.setTitle(getString(R.string.mc_image_selector_title));
		mTitleBar.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		});
		mTitleBar.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithSelection();
			}
		});
		TextView empty = (TextView) view.findViewById(R.id.mc_image_selector_empty);
		GridView grid = (GridView) view.findViewById(R.id.mc_image_selector_grid);
		grid.setEmptyView(empty);
		mPaths.clear();
		mPaths.addAll(queryImagePaths(getActivity()));
		mAdapter = new ImageAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				toggle(mPaths.get(position));
			}
		});
		updateTitle();
		return view;
	}

	/** Paths of the gallery's pictures that can be read, newest first. */
	private static List<String> queryImagePaths(Context context) {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					paths.add(path);
				}
			}
		} catch (RuntimeException e) {
			// No gallery to read (or no permission): nothing to pick.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paths;
	}

	void toggle(String path) {
		if (mSelected.remove(path)) {
			// picked before: unpicked
		} else if (mSelected.size() < mMaxCount) {
			mSelected.add(path);
		} else {
			Toast.makeText(getActivity(), getString(R.string.mc_image_selector_max, mMaxCount), Toast.LENGTH_SHORT).show();
			return;
		}
		mAdapter.notifyDataSetChanged();
		updateTitle();
	}

	private void updateTitle() {
		mTitleBar.setRightButtonText(getString(R.string.mc_image_selector_done, mSelected.size(), mMaxCount));
		mTitleBar.setRightButtonClickable(!mSelected.isEmpty());
	}

	void finishWithSelection() {
		Intent data = new Intent();
		data.putExtra(RETURN_IMAGE_ARRAY_KEY, mSelected.toArray(new String[mSelected.size()]));
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public String getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.mc_image_selector_item, parent, false);
			}
			String path = getItem(position);
			ImageView image = (ImageView) view.findViewById(R.id.mc_image_selector_picture);
			Picasso.with(getActivity()).load(new File(path)).fit().centerCrop().into(image);
			int order = mSelected.indexOf(path);
			TextView check = (TextView) view.findViewById(R.id.mc_image_selector_check);
			check.setSelected(order >= 0);
			check.setText(order >= 0 ? String.valueOf(order + 1) : "");
			return view;
		}
	}
}
