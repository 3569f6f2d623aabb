package com.dalrolor.mcommon.xwidget.emotionpanel.container;

/**
 * One emotion of the panel: its name is the text code that stands for it in messages (e.g.
 * "[微笑]"), resId its picture (a drawable, or for a big emotion a GIF). Type TYPE_SMALL is shown
 * inline in text; TYPE_BIG is a whole message of its own, shown as an animation.
 */
public class EmotionInfo {

	public static final int TYPE_SMALL = 1;
	public static final int TYPE_BIG = 3;

	private final String name;
	private final int resId;
	private final int type;

	public EmotionInfo(String name, int resId, int type) {
		this.name = name;
		this.resId = resId;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}

	public int getType() {
		return type;
	}
}
