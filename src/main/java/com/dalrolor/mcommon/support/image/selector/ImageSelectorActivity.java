package com.dalrolor.mcommon.support.image.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts ImageSelectorFragment. start() opens it for a result: the paths picked, as
 * ImageSelectorFragment.RETURN_IMAGE_ARRAY_KEY.
 */
public class ImageSelectorActivity extends FragmentActivity {

	public static void start(Activity activity, int maxCount, int requestCode) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(ImageSelectorFragment.MAX_COUNT_KEY, maxCount);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			int maxCount = getIntent().getIntExtra(ImageSelectorFragment.MAX_COUNT_KEY, 0);
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, maxCount > 0 ? ImageSelectorFragment.newInstance(maxCount) : new ImageSelectorFragment())
					.commit();
		}
	}
}
