package com.dalrolor.iotplus.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package, so the SDK needs no R class.
 * Returns 0 for a name that does not exist.
 */
public class ResourceUtil {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getStringArrayId(Context context, String name) {
		return get(context, name, "array");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return get(context, name, "anim");
	}
}
