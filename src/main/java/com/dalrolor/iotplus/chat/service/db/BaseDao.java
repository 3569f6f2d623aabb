/*
 * Base for table-specific data access: a subclass names its table through getTable, and each
 * method runs against the per-user database held by DbHelper's shared instance. When no instance
 * exists, insert and execSql do nothing, delete and update return 0, and query and rawQuery return
 * null. Callers must therefore check for null and close any cursor they get back.
 */
package com.dalrolor.iotplus.chat.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao{
	
	public abstract String getTable() ;
	
	public void insert(Context context,ContentValues values){
		DbHelper db = DbHelper.getInstance(context);
		if (db != null){
			db.getWritableDatabase().insert(getTable(), "", values);
		}
	}
	
	public int delete(Context context,String whereClause, String[] whereArgs) {
		int ret = 0;
		DbHelper db = DbHelper.getInstance(context);
		if (db != null) {
			ret = db.getWritableDatabase().delete(getTable(), whereClause, whereArgs);
		}
		return ret;
	}

	public int update(Context context,ContentValues values, String whereClause, String[] whereArgs) {
		int ret = 0;
		DbHelper db = DbHelper.getInstance(context);
		if (db != null) {
			ret = db.getWritableDatabase().update(getTable(), values, whereClause, whereArgs);
		}
		return ret;
	}
	
	public Cursor query(Context context,String[] columns, String selection,String[] selectionArgs, String orderBy) {
		DbHelper db = DbHelper.getInstance(context);
		if (db != null) {
			SQLiteDatabase sqlite = db.getReadableDatabase();
			// DbHelper returns null here once its shared instance has been destroyed.
			if (sqlite == null)
				return null;
			return sqlite.query(getTable(), columns, selection, selectionArgs, null, null, orderBy);
		}
		return null;
	}
	
	public Cursor rawQuery (Context context,String sql, String[] selectionArgs){
		DbHelper db = DbHelper.getInstance(context);
		if (db != null) {
			SQLiteDatabase sqlite = db.getReadableDatabase();
			if (sqlite == null){
				return null;
			}
			return sqlite.rawQuery(sql,selectionArgs);
		}
		return null;
	}
	
	/**
	 * Returns the first column of the first row as an int, or 0 if there is none.
	 */
	public int queryInt (Context c,String[] columns, String selection,String[] selectionArgs, String orderBy){
		Cursor cursor = null ;
		int ret = 0;
		// A query exception also yields 0. The cursor is closed before returning, so callers
		// receive only the value, and a stored 0 cannot be told apart from no row.
		try {
			cursor = query(c,columns, selection, selectionArgs, orderBy) ;
		} catch (Exception e) {
			e.printStackTrace();
			return 0 ;
		}
		
		if (cursor == null)
			return 0 ;
		if (cursor.moveToFirst()){
			ret = cursor.getInt(0) ;
		}
		cursor.close();
		return ret;
	}
	
	public void execSql(Context c,String sql) {
		// Runs the statement on the writable database; nothing happens when there is no shared
		// helper.
		DbHelper db = DbHelper.getInstance(c);
		if (db != null) {
			db.getWritableDatabase().execSQL(sql);
		}
	}
}
