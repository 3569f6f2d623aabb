package com.dalrolor.mcommon.xwidget;

/**
 * A row view that shows one item: the adapter hands it the item of its position.
 */
public interface Bindable<T> {
	void bind(T item);
}
