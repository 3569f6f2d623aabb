/*
 * Shows content as a short Toast right away, using the given context.
 */
package com.dalrolor.whq.android.util;

import android.content.Context;
import android.widget.Toast;

public class TipUtil {
	//---提示(Android内部函数：使用Toast）---
	public static void tipDescription( Context context, String content )
	{
		Toast.makeText( context, content, Toast.LENGTH_SHORT ).show();
	}
}
