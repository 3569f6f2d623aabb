package com.dalrolor.iotaccountkey.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.whq.android.util.DisplayUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emotion keywords in text into inline images. The constructor reads the keyword list from
 * R.array.emotion_texts and pairs it by index with DEFAULT_Emotion_RES_IDS into a map. It also
 * compiles one regex that matches any keyword. addEmotionSpans lays an ImageSpan over each match,
 * and getTextType classifies text by whether matches cover all of it. The string array must match
 * the resource array in length and order.
 */
public class EmotionParser {
	// 表情所对应的资源文件
	public static final int[] DEFAULT_Emotion_RES_IDS = {
		Emotions.getEmotionResource(Emotions.HEART), Emotions.getEmotionResource(Emotions.ROSE),
		Emotions.getEmotionResource(Emotions.SURPRISED), Emotions.getEmotionResource(Emotions.PIG),
		Emotions.getEmotionResource(Emotions.CLAP), Emotions.getEmotionResource(Emotions.YE),
		Emotions.getEmotionResource(Emotions.PITIFUL), Emotions.getEmotionResource(Emotions.LUCKY),
		Emotions.getEmotionResource(Emotions.WINK), Emotions.getEmotionResource(Emotions.ANGRY),
		Emotions.getEmotionResource(Emotions.DIZZY), Emotions.getEmotionResource(Emotions.PARENT),
		Emotions.getEmotionResource(Emotions.SERIOUS), Emotions.getEmotionResource(Emotions.DOZE),
		Emotions.getEmotionResource(Emotions.SWEAT), Emotions.getEmotionResource(Emotions.HAPPY),
		Emotions.getEmotionResource(Emotions.CRY), Emotions.getEmotionResource(Emotions.DOUBT),
		Emotions.getEmotionResource(Emotions.COLOR), Emotions.getEmotionResource(Emotions.MOON) };

	private final Context context;
	// 表情的关键字
	private final String[] EmotionTexts;

	// 表情字符串与表情资源对应的hashmap
	private final HashMap<String, Integer> EmotionMap;

	// 判断表情的正则表达式
	private final Pattern pattern;

	public EmotionParser(Context context) {
		this.context = context;
		this.EmotionTexts = context.getResources().getStringArray(
				R.array.emotion_texts);
		// Both builders read EmotionTexts, so it is assigned first. The map is built before the
		// pattern, so its length check rejects a mismatched array before buildPattern relies on
		// there being at least one keyword.
		this.EmotionMap = buildEmotionToRes();
		this.pattern = buildPattern();
	}

	/**
	 * 构建表情映射关系
	 */
	private HashMap<String, Integer> buildEmotionToRes() {

		// 如果不一致抛出异常
		if (DEFAULT_Emotion_RES_IDS.length != EmotionTexts.length) {
			throw new IllegalStateException("Emotion resource ID/text mismatch");
		}

		HashMap<String, Integer> EmotionToRes = new HashMap<String, Integer>(EmotionTexts.length);
		for (int i = 0; i < EmotionTexts.length; i++) {
			// Index i of the text array maps to index i of the resource array; a repeated keyword
			// keeps the later resource id.
			EmotionToRes.put(EmotionTexts[i], DEFAULT_Emotion_RES_IDS[i]);
		}

		return EmotionToRes;
	}

	/**
	 * 构建正则表达式
	 */
	private Pattern buildPattern() {
		// This is only an initial capacity; the builder grows as needed.
		StringBuilder patternString = new StringBuilder(EmotionTexts.length * 3);

		patternString.append('(');
		for (String s : EmotionTexts) {
			// Quoting makes regex characters in keywords match literally: with keywords "[a]" and
			// "[b]" the pattern is (\Q[a]\E|\Q[b]\E). Alternatives are tried left to right, so
			// where one keyword is a prefix of another, the one earlier in the array wins.
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// 替换最后一个'|'为')'
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * Uses an image size of 20 dp.
	 */
	public CharSequence addEmotionSpans(CharSequence text) {
		return addEmotionSpans(text, 20);
	}

	/**
	 * 替换内容的表情
	 * @param text
	 * @param imgSize  文字后跟的图片大小，单位为dp
	 * @return
	 */
	public CharSequence addEmotionSpans(CharSequence text, int imgSize) {

		// Copies the text with any existing spans, so the caller's text is left unchanged.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			// Every match is one of the map's keys, since the pattern is built from the same
			// keywords.
			int resId = EmotionMap.get(matcher.group());

			Drawable drawable = context.getResources().getDrawable(resId);

			// The image is a square imgSize dp wide, converted to pixels through
			// DisplayUtil.dip2px.
			drawable.setBounds(0, 0, DisplayUtil.dip2px(context, imgSize), DisplayUtil.dip2px(context, imgSize));
			if (drawable != null) {
				// The span covers the keyword's characters, so they are drawn as the image while
				// the underlying text still holds the keyword.
				builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
						matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/**
	 * 获取内容类型     1-文本       2-表情     0-混合
	 * @param content
	 * @return
	 */
	public int getTextType(CharSequence content) {
		Matcher matcher = pattern.matcher(content);
		// "[a][b]" leaves "" and gives 2, and "hi[a]" leaves "hi" and gives 0. Whitespace counts
		// as other content, so "[a] " gives 0.
		if (matcher.find()) {
			// 替换匹配的表情
			String temp = matcher.replaceAll("");
			// 如果替换以后没有字符串了
			if (temp.length() == 0) {
				//消息内容只包含了表情符号
				return 2;
			}
			//消息中混合了表情符号和其他内容
			return 0;
		} else {
			//消息中没有表情符号
			return 1;
		}
	}

}
