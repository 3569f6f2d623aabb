/*
 * Rounded image view that shows an avatar from a string. A numeric string picks a bundled drawable
 * by number, and any other invalid URL shows a default drawable. A valid URL is downloaded
 * asynchronously by an ImageDownloadTask that is handed this view. Both setUrl overloads and
 * getUrl synchronize on the view.
 */
package com.dalrolor.iotplus.chat.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;

import com.dalrolor.iotplus.chat.ui.task.ImageDownloadTask;
import com.dalrolor.iotplus.chat.ui.util.BitMapUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

import thirdpart.com.makeramen.RoundedImageView;

public class CacheImageView extends RoundedImageView {

	/**
	 * Last non-empty string passed to a setUrl overload, stored before any padding.
	 */
	private String url;
	
	public CacheImageView(Context context) {
		super(context);
	}

	public CacheImageView(Context context, String url) {
		super(context);
		this.setUrl(context, url);
	}

	public CacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public CacheImageView(Context context, AttributeSet attrs, String url) {
		super(context, attrs, 0);
		this.setUrl(context, url);
	}

	public CacheImageView(Context context, AttributeSet attrs, int defStyle,
			String url) {
		super(context, attrs, defStyle);
		this.setUrl(context, url);
	}

	public synchronized void setUrl(Context context, String url) {
		// Null or empty input returns early and leaves both the image and url unchanged.
		if (StringUtil.isNullOrEmpty(url)) return;
		this.url = url;

		if (!StringUtil.urlIsValid(url)) {
			if (StringUtil.isNumberStr(url)) {
				int resid = 0;
				// Values above 9 are appended as they are and smaller ones after a zero: "7" gives
				// sdo_head07, while "12" gives sdo_head12.
				if (Integer.parseInt(url) > 9) {
					resid = ResourceHelper.getId(context, "R.drawable.sdo_head"
							+ url);
				}else{
					resid = ResourceHelper.getId(context, "R.drawable.sdo_head0"
							+ url);
				}
				// A zero id means the drawable was not found, so the default is shown.
				if (resid != 0) {
					this.setImageResource(resid);
				} else {
					this.setImageResource(ResourceHelper.getId(context,
							"R.drawable.per_center"));
				}
			}else{
				this.setImageResource(ResourceHelper.getId(context,
						"R.drawable.per_center"));
			}
		} else {
			/*
			 * 下载图片并显示
			 */
			if ((Integer.valueOf(Build.VERSION.SDK)) < (11)) {
				// Below API level 11 execute is used; from 11 on, executeOnExecutor with the
				// thread pool lets downloads run in parallel instead of one after another.
				new ImageDownloadTask(this, "R.drawable.per_center")
						.execute(url);
			} else {
				new ImageDownloadTask(this, "R.drawable.per_center")
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, url);
			}
		}
	}
	
	public synchronized void setUrl(Context context, String url, boolean isGray) {
		if (StringUtil.isNullOrEmpty(url)) return;
		this.url = url;
		if (!StringUtil.urlIsValid(url)) {
			if (StringUtil.isNumberStr(url)) {
				int resid = 0;
				// Pads by length rather than value: "5" becomes "05", while "05" and "12" stay as
				// they are. Only the local variable is padded; the url field keeps the caller's
				// text.
				if (url.length() == 1) {
					url = "0" + url;
				}
				resid = ResourceHelper.getId(context, "R.drawable.sdo_head" + url);
				if (resid != 0) {
					// Gray mode decodes the drawable and converts it, showing the colored drawable
					// if the conversion returns null.
					if (isGray) {
						Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resid);
						Bitmap gray = BitMapUtil.ConvertGrayImg(bitmap);
						if(gray!=null){
							this.setImageBitmap(gray);
						}else{
							this.setImageResource(resid);
						}
					}else{
						this.setImageResource(resid);
					}
				} else {
					this.setImageResource(ResourceHelper.getId(context, "R.drawable.per_center"));
				}
			}else{
				this.setImageResource(ResourceHelper.getId(context, "R.drawable.per_center"));
			}
		} else {
			/*
			 * 下载图片并显示
			 */
			if ((Integer.valueOf(Build.VERSION.SDK)) < (11)) {
				// The task gets the gray flag here instead of a default drawable name.
				new ImageDownloadTask(this, isGray).execute(url);
			} else {
				new ImageDownloadTask(this, isGray).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, url);
			}
		}
	}

	public synchronized String getUrl() {
		return this.url;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}
}
