package com.dalrolor.iotplus.customized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;

/**
 * A list with a letter index down its right edge: touching a letter scrolls the list to the first
 * entry of that letter (as given by setAlphabetIndex).
 */
public class AlphabetListView extends FrameLayout {

	public ListView listView;
	private AlphabetView alphabetView;
	private HashMap<String, Integer> alphabetIndex = new HashMap<String, Integer>();

	public AlphabetListView(Context context) {
		super(context);
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		alphabetView = new AlphabetView(context);
		int width = (int) (24 * context.getResources().getDisplayMetrics().density);
		addView(alphabetView, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		alphabetView.setOnTouchingLetterChangedListener(new AlphabetView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				Integer position = alphabetIndex.get(s);
				if (position != null) {
					SetAlphabetListToPosition(position);
				}
			}
		});
	}

	public void setAlphabetIndex(HashMap<String, Integer> index) {
		alphabetIndex = index == null ? new HashMap<String, Integer>() : index;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void SetAlphabetListToPosition(int position) {
		listView.setSelection(position);
	}
}
