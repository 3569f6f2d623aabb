package com.dalrolor.iotaccountkey.util.view;

/**
 * 值改变监听者，用于监听值的改变并进行相应处理
 */
public abstract class OnValueChangeListener {
	// 值改变时调用
	public abstract void OnValueChange();
}
