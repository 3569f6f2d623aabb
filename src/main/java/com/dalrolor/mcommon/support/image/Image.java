package com.dalrolor.mcommon.support.image;

import java.io.Serializable;
import java.util.Date;

/**
 * A picture for ShowImageActivity: a large url with a small (thumbnail) url shown while the
 * large one loads, or two drawables of the app, small and full.
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The large picture's url (http(s) or file://). */
	public String url;
	public String smallUrl;
	public int smallWidth;
	public int smallHeight;
	public Date timestamp;
	/** Drawables used in place of the urls when these are 0. */
	public int smallResId;
	public int resId;

	public Image() {
	}

	public Image(String url, String smallUrl) {
		this.url = url;
		this.smallUrl = smallUrl;
	}

	public Image(int smallResId, int resId) {
		this.smallResId = smallResId;
		this.resId = resId;
	}
}
