/*
 * Static helpers that swap a map's keys and values, and join collection elements into one string
 * with a separator. The set and list joiners skip elements whose text is blank, and they return ""
 * for a null input.
 */
package com.dalrolor.whq.android.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//---集合类辅助类---
public class CollectionUtil {
	
	//--将map的key和value反过来--
	public static <K, V> Map<V, K> convertKey2Value( Map<K, V> map )
	{
		// A null map gives null, not an empty map.
		if( map == null )
			return null;
		
		Map<V, K> result = new LinkedHashMap<V, K>();
		for( K k : map.keySet() ) {
			// If two keys share a value, the later key wins but keeps the earlier entry's
			// position: {a=1, b=1} gives {1=b}.
			result.put( map.get(k), k );
		}
		
		return result;
	}
	
	//---集合转化为字符串---
	public static String collection2String( Collection collection, String spliter )
	{
		// A null collection gives "", as does an empty one, since the loop never runs.
		if( collection == null ) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		int count = 0;
		Iterator iterator = collection.iterator();
		while( iterator.hasNext() ) {
			if( count > 0 ) {
				sb.append( spliter );
			}
			// Elements are not filtered here, so an empty-text element still adds a separator, and
			// a null element throws.
			sb.append( iterator.next().toString() );
			++count;
		}
		
		return sb.toString();
	}
	
    /**
     * Like convertSet2String, but also drops any element whose text exactly equals exceptThis,
     * compared before trimming.
     */
    public static String convertSet2StringExceptOne(Set set, String split, String exceptThis) {

        StringBuffer sb = new StringBuffer("");
        if (set == null) {
            return sb.toString();
        }
        int i = 0;
        for (Object obj : set) {
        	if( obj.toString().equals(exceptThis) ) {
        		continue;
        	}
            
            if (obj.toString() == null || obj.toString().trim().isEmpty()) {
                continue;
            }
            
            // Counting only appended items keeps skipped elements from leaving doubled separators:
            // ["a", " ", "b"] with "," gives "a,b".
            if (i > 0) {
                sb.append(split);
            }
            sb.append(obj.toString());
            ++i;
        }

        return sb.toString();
    }
    
    public static String convertList2String(List list, String split) {

        StringBuffer sb = new StringBuffer("");
        if (list == null) {
            return sb.toString();
        }
        int i = 0;
        for (Object obj : list) {
            // Calling toString on a null element throws before this check can skip it.
            if (obj.toString() == null || obj.toString().trim().isEmpty()) {
                continue;
            }
            if (i > 0) {
                sb.append(split);
            }
            sb.append(obj.toString());
            ++i;
        }

        return sb.toString();
    }
    
    public static String convertSet2String(Set set, String split) {

        StringBuffer sb = new StringBuffer("");
        if (set == null) {
            return sb.toString();
        }
        int i = 0;
        // The set's own iteration order decides the joined order.
        for (Object obj : set) {
            if (obj.toString() == null || obj.toString().trim().isEmpty()) {
                continue;
            }
            if (i > 0) {
                sb.append(split);
            }
            sb.append(obj.toString());
            ++i;
        }

        return sb.toString();
    }
    
    
}
