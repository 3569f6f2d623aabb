/*
 * Keeps a per-user on/off flag in the private "app" preferences under "deleteFlag:" plus the user
 * id, with "1" meaning on. Saving and removing write synchronously through commit. Reading reports
 * true only for "1", and false when the key is absent or any exception occurs.
 */
package com.dalrolor.iotplus.chat.service.db;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeleteFlagDao {
	/**
	 * Created eagerly and holds no other state, so every caller shares this one object.
	 */
	private static DeleteFlagDao instance = new DeleteFlagDao();
	
	public static DeleteFlagDao getInstance(){
		return instance;
	}
	
	/**
	 * 保存开启删除机制标志
	 * 
	 * @param userId
	 */
	public void saveDeleteFlag(Context context, String userId){
		String key ="deleteFlag:"+userId;
		SharedPreferences share = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, "1");
		editor.commit();
	}
	
	/**
	 * 删除删除机制标志
	 * 
	 * @param userId
	 */
	public void removeDeleteFlag(Context context, String userId){
		String key ="deleteFlag:"+userId;
		SharedPreferences share = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * 获取删除机制标志
	 * 
	 * @param userId
	 */
	public boolean getDeleteFlag(Context context, String userId) {
		boolean ret = false;
		try {
			String key = "deleteFlag:" + userId;
			SharedPreferences share = context.getSharedPreferences("app", Context.MODE_PRIVATE);
			String read = share.getString(key, "");
			if (read.equals("1"))
				ret = true;
			else
				ret = false;
		} catch (Exception e) {
		}
		return ret;
	}
	
}
