package com.dalrolor.mcommon.xwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.mcommon.compt.ArrayAdapterCompat;

import java.util.List;

/**
 * An adapter whose rows are views that bind their own item: subclasses only say how a row is
 * built. V is a View that implements Bindable; it is bound as Bindable alone so that callers
 * with a Bindable type parameter can use it too.
 */
public abstract class SimpleArrayAdapter<T, V extends Bindable<T>> extends ArrayAdapterCompat<T> {

	public SimpleArrayAdapter(Context context) {
		super(context);
	}

	/**
	 * Builds a new row view. Called only when the list has no row to reuse.
	 */
	protected abstract V build(Context context);

	/**
	 * Replaces all items with the list's and redraws once.
	 */
	public void bind(List<T> list) {
		setNotifyOnChange(false);
		clear();
		if (list != null) {
			for (T item : list) {
				add(item);
			}
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		V view;
		if (convertView == null) {
			view = build(getContext());
		} else {
			view = (V) convertView;
		}
		view.bind(getItem(position));
		return (View) view;
	}
}
