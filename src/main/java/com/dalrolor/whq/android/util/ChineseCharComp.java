/*
 * Orders two strings by Chinese-locale collation, first putting the character "布" in front of any
 * string containing "Bambook"; both arguments must be Strings or the casts throw.
 */
package com.dalrolor.whq.android.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ChineseCharComp implements Comparator<Object> {
	public int compare(Object one, Object two) {
		Collator cmp = Collator.getInstance(java.util.Locale.CHINA);
		String s = (String) two;
		if (s.indexOf("Bambook") >= 0) {
			two = "布" + s;
		}
		s = (String) one;
		if (s.indexOf("Bambook") >= 0) {
			one = "布" + s;
		}
		if (cmp.compare(one, two) < 0)
			return -1;
		if (cmp.compare(one, two) > 0) 
			return 1;
		return 0;
	}
}
