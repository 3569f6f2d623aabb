/*
 * Shows a centered short toast built from a custom layout that carries a message plus optional
 * experience and wealth gains, with each gain row shown only for a positive amount.
 */
package com.dalrolor.iot.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.iot.R;

public class ToastUtil {

	public static void showExperience(Context context, CharSequence text, int experience, int wealth) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_experience ,null);
		((TextView)layout.findViewById(R.id.tv_content)).setText(text);
		// A positive gain is written with a leading plus, so experience 5 shows "+5"; zero or a
		// negative value hides the whole experience row instead.
		if(experience > 0) {
			((TextView)layout.findViewById(R.id.tv_experience)).setText("+" + experience);
		}else {
			((LinearLayout)layout.findViewById(R.id.layout_experience)).setVisibility(View.GONE);
		}
		if(wealth > 0) {
			((TextView)layout.findViewById(R.id.tv_wealth)).setText("+" + wealth);
		}else {
			((LinearLayout)layout.findViewById(R.id.layout_wealth)).setVisibility(View.GONE);
		}
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	} 
}
