package com.dalrolor.mcommon.compt;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Collection;

/**
 * An ArrayAdapter without a row layout: subclasses build their rows in getView. addAll adds a
 * whole collection and notifies the list once, not once per item.
 */
public class ArrayAdapterCompat<T> extends ArrayAdapter<T> {

	public ArrayAdapterCompat(Context context) {
		super(context, 0);
	}

	@Override
	public void addAll(Collection<? extends T> collection) {
		if (collection == null || collection.isEmpty()) {
			return;
		}
		setNotifyOnChange(false);
		for (T item : collection) {
			add(item);
		}
		notifyDataSetChanged();
	}
}
