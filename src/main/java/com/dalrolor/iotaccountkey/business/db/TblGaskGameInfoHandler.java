/*
 * Stores and loads the list of game entries in a local SQLite table, getting the database from the
 * application's shared open helper. saveRecords numbers each inserted row so that getAllRecords
 * can return the rows in the same order, and removeAllRecords empties the table. Each public
 * method opens its own database handle and closes it in a finally block. Each failure is logged
 * and swallowed, so callers never see an exception. The open helper reads the table name and
 * CREATE_TABLE_SQL to create and drop the table.
 */
package com.dalrolor.iotaccountkey.business.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalrolor.iotaccountkey.AkApplication;
import com.dalrolor.iotaccountkey.business.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class TblGaskGameInfoHandler {

    private static final String TAG = "TblGaskGameInfoHandler";
    public static final String TBL_GASK_GAME_INFO = "tbl_gask_game_info";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_SERVICE = "service";
    private static final String COLUMN_SORT_NUM = "sort_num";
    /**
     * Id is the primary key, so inserting a record whose id already exists fails. sort_num holds
     * the position that saveRecords writes.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE "+ TBL_GASK_GAME_INFO +" ("
            +COLUMN_ID +" TEXT PRIMARY KEY  , "
            +COLUMN_NAME +" TEXT  , "
            +COLUMN_SERVICE +" INTEGER , "
            +COLUMN_SORT_NUM +" INTEGER);";



    /**
     * Rows are inserted without a transaction, so each insert is committed on its own. A failing
     * insert, such as one with a duplicate id, ends the loop through the catch, and the rows
     * already written stay. Replacing the stored list therefore needs removeAllRecords first. A
     * null list does nothing.
     */
    public static void saveRecords(List<GameInfo> records){
        if(records == null){
            return;
        }
        SQLiteDatabase database = null;
        try{
            database = AkApplication.getGaskSQLiteOpenHelper().getWritableDatabase();
            int count = 0;
            for(GameInfo record : records){
                if(record == null){
                    continue;
                }
                // Only non-null records advance count, so the list [A, null, B] stores A with
                // sort_num 1 and B with sort_num 2.
                count +=1;
                Log.i(TAG, TAG + " 准备保存记录: name[" + record.getName() + "], service[" + record.getService()+"]");

                String sql = "INSERT INTO " + TBL_GASK_GAME_INFO + " ("
                        + COLUMN_ID + ", "
                        + COLUMN_NAME + ", "
                        + COLUMN_SERVICE + ", "
                        + COLUMN_SORT_NUM+ ") "
                        + " VALUES "
                        + " (?, ?, ?, ?) ";
                // count is stored as the sort number, keeping the list order
                database.execSQL(sql,
                        new Object[]{
                                record.getId(),
                                record.getName(),
                                record.getService(),
                                count
                        });
                Log.i(TAG, TAG + " sql："+ sql);
                Log.i(TAG, TAG + " 保存记录: name[" + record.getName() + "], service[" +
                        record.getService() +"] 成功");
            }
        }catch(Exception e){
            Log.e(TAG, TAG + " 保存记录发生异常：", e);
        }finally {
            if(database != null){
                database.close();
            }
        }
    }


    /**
     * Never returns null: on an error it returns the rows gathered so far, which may be none. Rows
     * come back by ascending sort_num, which reproduces the order given to saveRecords.
     */
    public static List<GameInfo> getAllRecords(){
        Log.i(TAG, TAG + " 获取所有记录" );
        List<GameInfo> infoList = new ArrayList<GameInfo>(0);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try{
            database = AkApplication.getGaskSQLiteOpenHelper().getReadableDatabase();
            String sql = "SELECT * FROM " + TBL_GASK_GAME_INFO + " ORDER BY " + COLUMN_SORT_NUM + " ASC ";
            cursor = database.rawQuery(sql, new String[]{});
            while(cursor.moveToNext()){
                GameInfo record = getRecordFromCursor(cursor);
                // getRecordFromCursor always returns an object, so this check never skips a row.
                if( record == null){
                    continue;
                }
                Log.i(TAG, TAG + " record-- "
                        + "id[" + record.getId() + "], "
                        + "name[" + record.getName() + "], "
                        + "service[" + record.getService() + "] "
                );
                infoList.add(record);
            }
            Log.i(TAG, TAG + " sql："+ sql);
        }catch(Exception e){
            Log.e(TAG, TAG + " 获取所有记录发生异常：", e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
            if(database != null){
                database.close();
            }
        }
        return infoList;
    }


    /**
     * Deletes every row but keeps the table itself.
     */
    public static void removeAllRecords(){
        Log.i(TAG, TAG + " 删除记录");
        SQLiteDatabase database = null;
        try{
            database = AkApplication.getGaskSQLiteOpenHelper().getWritableDatabase();
            String sql = "DELETE FROM " + TBL_GASK_GAME_INFO;
            database.execSQL(sql, new Object[]{});
            Log.i(TAG, TAG + " sql："+ sql);
            Log.i(TAG, TAG + " 删除记录成功");
        }catch(Exception e){
            Log.e(TAG, TAG + " 删除记录发生异常：", e);
        }finally {
            if(database != null){
                database.close();
            }
        }
    }



    /**
     * Each column is read in its own try block, so a column that cannot be read leaves only that
     * field at its default. sort_num is not copied into the record.
     */
    private static GameInfo getRecordFromCursor(Cursor cursor) {
        GameInfo record = new GameInfo();
        try{
            record.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        }catch(Exception e){}
        try{
        record.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        }catch(Exception e){}
        try{
        record.setService(cursor.getInt(cursor.getColumnIndex(COLUMN_SERVICE)));
        }catch(Exception e){}
        return record;
    }
}
