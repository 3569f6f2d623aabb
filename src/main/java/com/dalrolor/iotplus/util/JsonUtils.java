package com.dalrolor.iotplus.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * JSON helpers for server replies.
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	/** The value under key as text (numbers too), or null when json has no such key. */
	public static String getValue(String json, String key) {
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.has(key) || obj.isNull(key)) {
				return null;
			}
			return obj.get(key).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** json bound to a new cls by field name; null for empty or bad input. */
	public static <T> T bindData(String json, Class<T> cls) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A JSON array bound to a list of cls; null for empty or bad input. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> bindDataList(String jsonArray, Class<T> cls) {
		if (jsonArray == null || jsonArray.trim().length() == 0) {
			return null;
		}
		try {
			return (List<T>) gson.fromJson(jsonArray, TypeToken.getParameterized(List.class, cls).getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
