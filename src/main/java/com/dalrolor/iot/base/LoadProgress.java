package com.dalrolor.iot.base;

/**
 * Activity 使用的等待, 提示页面
 */
public interface LoadProgress {

	/**
	 * 显示加载
	 */
	void showLoadingView();

	/**
	 * 隐藏加载
	 */
	void hideLoadingView();

	/**
	 * 显示消息
	 */
	void showMessage(CharSequence message);
}
