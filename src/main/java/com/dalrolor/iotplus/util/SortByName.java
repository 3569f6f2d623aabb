/*
 * Raw Comparator that orders SubLoginInfoModel objects by subname, using String.compareTo.
 */
package com.dalrolor.iotplus.util;

import com.dalrolor.iotplus.model.SubLoginInfoModel;

import java.util.Comparator;

public class SortByName implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		SubLoginInfoModel info_a = (SubLoginInfoModel) first;
		SubLoginInfoModel info_b = (SubLoginInfoModel) second;
		// Any other type throws ClassCastException, and a null subname throws
		// NullPointerException.
		return info_a.getSubname().compareTo(info_b.getSubname());
	}
}
