package com.dalrolor.mcommon.xwidget.emotionpanel.container;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.dalrolor.iot.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All emotions, by name. In text an emotion is its name; text views show a small emotion's name
 * as its picture (an ImageSpan whose source is the name, so that Html.toHtml writes it as
 * {@code <img src="name">}). A big emotion is sent as a message of its own: its name is a key
 * of mapGifEmotionInfoGlobal, which gives its GIF.
 */
public class EmotionInfoContainer {

	private static final Pattern NAME_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");
	private static final Pattern IMG_PATTERN = Pattern.compile("<img\\s+src\\s*=\\s*\"([^\"]*)\"[^>]*>",
			Pattern.CASE_INSENSITIVE);

	private static final Map<String, EmotionInfo> emotionsByName = new HashMap<String, EmotionInfo>();
	private static final List<EmotionInfo> smallEmotions = new ArrayList<EmotionInfo>();
	private static final List<EmotionInfo> bigEmotions = new ArrayList<EmotionInfo>();

	/** A big emotion's name (a whole message) to its GIF resource. */
	public static final Map<String, Integer> mapGifEmotionInfoGlobal = new LinkedHashMap<String, Integer>();

	static {
		addSmall("[微笑]", R.drawable.mc_emotion_01);
		addSmall("[大笑]", R.drawable.mc_emotion_02);
		addSmall("[流泪]", R.drawable.mc_emotion_03);
		addSmall("[生气]", R.drawable.mc_emotion_04);
		addSmall("[惊讶]", R.drawable.mc_emotion_05);
		addSmall("[害羞]", R.drawable.mc_emotion_06);
		addSmall("[调皮]", R.drawable.mc_emotion_07);
		addSmall("[再见]", R.drawable.mc_emotion_08);
		addSmall("[赞]", R.drawable.mc_emotion_09);
		addSmall("[握手]", R.drawable.mc_emotion_10);
		addSmall("[爱心]", R.drawable.mc_emotion_11);
		addSmall("[玫瑰]", R.drawable.mc_emotion_12);
		addSmall("[疑问]", R.drawable.mc_emotion_13);
		addSmall("[睡觉]", R.drawable.mc_emotion_14);
		addSmall("[流汗]", R.drawable.mc_emotion_15);
		addSmall("[鼓掌]", R.drawable.mc_emotion_16);
		addBig("[动画:挥手]", R.raw.mc_gif_01);
		addBig("[动画:跳舞]", R.raw.mc_gif_02);
		addBig("[动画:点头]", R.raw.mc_gif_03);
		addBig("[动画:转圈]", R.raw.mc_gif_04);
	}

	private static void addSmall(String name, int resId) {
		EmotionInfo info = new EmotionInfo(name, resId, EmotionInfo.TYPE_SMALL);
		smallEmotions.add(info);
		emotionsByName.put(name, info);
	}

	private static void addBig(String name, int resId) {
		EmotionInfo info = new EmotionInfo(name, resId, EmotionInfo.TYPE_BIG);
		bigEmotions.add(info);
		emotionsByName.put(name, info);
		mapGifEmotionInfoGlobal.put(name, resId);
	}

	public static List<EmotionInfo> getSmallEmotions() {
		return Collections.unmodifiableList(smallEmotions);
	}

	public static List<EmotionInfo> getBigEmotions() {
		return Collections.unmodifiableList(bigEmotions);
	}

	/** True when the whole message is one big emotion. */
	public static boolean IsBigEmotion(String message) {
		return message != null && mapGifEmotionInfoGlobal.containsKey(message);
	}

	/**
	 * Turns emotions written as HTML images ({@code <img src="[微笑]">}) back into their names,
	 * leaving everything else as it is.
	 */
	public static String convertEmotionToText(String content) {
		if (content == null) {
			return null;
		}
		Matcher m = IMG_PATTERN.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String source = m.group(1);
			String replacement = emotionsByName.containsKey(source) ? source : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Puts the picture of each small emotion name in the text over that name, sized to size
	 * pixels; pictures set before are replaced.
	 */
	public static void setEmotionSpans(Context context, Spannable text, int size) {
		for (EmotionSpan span : text.getSpans(0, text.length(), EmotionSpan.class)) {
			text.removeSpan(span);
		}
		Matcher m = NAME_PATTERN.matcher(text);
		while (m.find()) {
			EmotionInfo info = emotionsByName.get(m.group());
			if (info == null || info.getType() != EmotionInfo.TYPE_SMALL) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(info.getResId());
			drawable.setBounds(0, 0, size, size);
			text.setSpan(new EmotionSpan(drawable, info.getName()), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** The span of an emotion's picture; its source is the emotion's name. */
	public static class EmotionSpan extends ImageSpan {
		public EmotionSpan(Drawable drawable, String name) {
			super(drawable, name, ALIGN_BOTTOM);
		}
	}
}
