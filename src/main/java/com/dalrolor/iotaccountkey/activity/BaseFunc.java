package com.dalrolor.iotaccountkey.activity;

import android.view.View;

/**
 * Activity常用方法接口，简化activity相关定义，统一整理大量分散的为一个接口
 */
public interface BaseFunc {

    /**
     * 显示一个简单内容对话框，客户端自定义内容和标题，两个按钮，并设置相应的事件
     *
     * @param msg
     * @param listenerOk
     * @param listenerCancel
     */
    void showSimpleContentDialog(String title, String msg, View.OnClickListener listenerOk, View.OnClickListener listenerCancel);

    /**
     * 显示一个简单内容对话框，客户端自定义内容，标题，两个按钮名称，两个按钮，并设置相应的事件
     *
     * @param msg
     * @param listenerOk
     * @param listenerCancel
     */
    void showSimpleContentDialog(String title, String msg, String labelOK, String labelCancel, View.OnClickListener listenerOk, View.OnClickListener listenerCancel);

    /**
     * 显示一个简单内容对话框，客户端自定义内容，标题，两个按钮名称，两个按钮，布局，并设置相应的事件
     *
     * @param msg
     * @param listenerOk
     * @param listenerCancel
     */
    void showSimpleContentDialog(String title, String msg, View view, String labelOK, String labelCancel, View.OnClickListener listenerOk, View.OnClickListener listenerCancel);

    /**
     * 显示一个简单自定义内容对话框，客户端自定义内容，标题，两个按钮名称，两个按钮，布局，并设置相应的事件
     *
     * @param msg
     * @param listenerOk
     * @param listenerCancel
     */
    void showSimpleCustomContentDialog(String title, View view, String labelOK, String labelCancel, View.OnClickListener listenerOk, View.OnClickListener listenerCancel);

    /**
     * 显示一个只有一个按钮的对话框
     *
     * @param title    对话框标题
     * @param msg    对话框消息
     * @param listener 按钮的监听器
     */
    void showOneBtnDialog(String title, String msg, View.OnClickListener listener);

    /**
     * 该方法用于展示带定制内容的对话框
     *
     * @param title    对话框标题
     * @param msg    消息
     * @param view   定制内容，也可以是需要展示的图片，方法中自动加入该view到对话框中
     * @param listener 按钮的监听器
     */
    void showOneBtnDialog(String title, String msg, View view, View.OnClickListener listener);

    /**
     * 显示加载中状态图标，并显示提示信息
     *
     * @param hintMsg
     */
    void showDialogLoading(String hintMsg);

    /**
     * 隐藏所有对话框，一般在onStop时使用，避免从ActivityManager中显示界面时加载原来对话框
     */
    void hideDialog();

    /**
     * 立即隐藏所有对话框，一般在onStop时使用，避免从ActivityManager中显示界面时加载原来对话框
     */
    void hideDialogNow();

    /**
     * 网络检测
     *
     * @return
     */
    boolean chkNetworkValid();

    /**
     * 隐藏对话框进度对话框
     */
    void hideProgressDialog();

}
