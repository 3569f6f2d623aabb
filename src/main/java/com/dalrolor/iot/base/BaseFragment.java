/*
 * Reports lifecycle events to PvLog. When its view is destroyed, it cancels its network requests
 * and nulls the non-static fields marked @DestroyView.
 */
package com.dalrolor.iot.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.network.GHttp;
import com.dalrolor.iot.common.pv.PvLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PvLog.onCreate(this);
	}

	@Override
	public void onDestroy() {
		PvLog.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		PvLog.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PvLog.onResume(this);
	}
	
	@Override
	public void onDestroyView() {
		//取消所有网络请求
		GHttp.cancel(this);

		super.onDestroyView();

		// For a class name ending in "_", fields come from the direct superclass instead; in
		// either case only one class level is scanned, so annotated fields higher up are left
		// alone.
		if(this.getClass().getSimpleName().endsWith("_")){
			this.destroyFields(this.getClass().getSuperclass().getDeclaredFields());
		} else{
			this.destroyFields(this.getClass().getDeclaredFields());
		}
	}

	private void destroyFields(Field[] fields) {
		try {
			if(fields != null) {
				for (Field field : fields) {
					field.setAccessible(true);
					if(!Modifier.isStatic(field.getModifiers())
							&& field.getAnnotation(DestroyView.class) != null) {
						field.set(this, null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回事件
	 *
	 * @return 如果进行处理, 返回 true
	 */
	public boolean onBackPressed() {
		getActivity().finish();
		return true;
	}

	/**
	 * window 获得焦点回调
	 *
	 * @param hasFocus @see android.app.Activity.onWindowFocusChanged
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

	}
}
