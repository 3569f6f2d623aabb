package com.dalrolor.mcommon.xwidget.gif;

import android.graphics.Bitmap;

/**
 * 动画图片帧类
 */
public class GifFrame {

	/**
	 * 构造函数：
	 * @param im
	 *          一幀图片
	 * @param del
	 *           毫秒
	 */
	public GifFrame(Bitmap im, int del) {
		// A new frame is not linked to a following frame until nextFrame is set.
		image = im;
		delay = del;
		nextFrame = null;
	}

	/**
	 * GifFrame image;
	 */
	public Bitmap image;

	/**
	 * 毫秒
	 */
	public int delay;

	/**
	 * 下指针
	 */
	public GifFrame nextFrame = null;

}
