/*
 * Keeps one open per-user chat database. createInstance builds or reuses a single SQLiteOpenHelper
 * in the static _db, getInstance hands that object to the DAOs, and destroyInstance closes and
 * clears it. Each user gets a separate file whose name comes from a hash of the user name.
 * onCreate lays out the talk, userinfo and privateuser tables plus two talk indexes. onUpgrade
 * brings versions 21 to 28 up to 29 in one step and rebuilds everything for any other older
 * version.
 */
package com.dalrolor.iotplus.chat.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
	public static final String TALK = "talk";

	public static final String USERINFO = "userinfo";

	public static final String PRIVATEUSER = "privateuser";

	/**
	 * lock guards every change to _db. _db is the one helper shared by all callers; it is null
	 * until createInstance runs and again after destroyInstance.
	 */
	public static Object lock=new Object();
	public static DbHelper _db=null;

	/**
	 * Returns the cached helper when it was made for the same username. Otherwise it closes the
	 * cached helper and makes a new one, so only one user's database is held at a time. Creating
	 * the helper does not open the file; that happens on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public static DbHelper createInstance(Context ctxt,String username){
		synchronized(lock){
		if(_db!=null){
			if(_db._username.equals(username)){
				Log.i(TAG,"DbHelper user "+username+" user db in cache");

				return _db;
			}
			else{
				synchronized(lock){
					try{
						_db.close();
						_db=null;
						Log.i(TAG,"DbHelper user "+username+" user db different from cache .close cache");
					}catch(Exception ex){
						Log.e(TAG, "DbHelper error", ex);
					}
				}
			}
		}
		
		synchronized(lock){
			// Re-checks under the lock before creating, so an existing helper is returned instead
			// of being replaced.
			if(_db!=null){
				return _db;
			}
			
			Log.i(TAG,"DbHelper user "+username+" user db created");
			_db=new DbHelper(ctxt,username);
			
			
			return _db;
		}
		}
	}
	
	/**
	 * Closes the shared helper and sets _db to null. Afterwards getInstance returns null and
	 * BaseDao operations do nothing until createInstance runs again.
	 */
	public static void destroyInstance(){
		synchronized(lock){
		if(_db!=null){
			try{
				_db.close();
			}catch(Exception ex){
				Log.e(TAG, "DbHelper error", ex);
			}
			
			_db=null;
		}
		}
	}

	public String _username=null;

	/**
	 * Ignores the context and returns the shared helper as it is, which may be null; it never
	 * creates one.
	 */
	public static DbHelper getInstance(Context c) {
		return _db;
	}

	/**
	 * The constructor is private, so helpers come only from createInstance. The database name is
	 * "chatroom_" plus the masked hash of username, and ver is the schema version that drives
	 * onCreate and onUpgrade.
	 */
	private DbHelper(Context c,String username) {
		super(c,concatDb(db,username), null, ver);
		Log.i(TAG, "DbHelper make db name "+concatDb(db,username));
		
		_username=username;
	}
	
	/**
	 * Checks the static _db, not this object. After destroyInstance, even a helper reference held
	 * elsewhere returns null here instead of reopening the file.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase(){
		if(_db==null){
			Log.w(TAG, "DbHelper db is null.");
			return null;
		}
		
		return super.getReadableDatabase();
	}

	/**
	 * SQLiteOpenHelper calls this when the file has no schema yet. It builds the version 29 layout
	 * directly, so a new column must be added here as well as in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "DbHelper onCreate called");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + concatTable(TALK) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "talkid varchar," + "appid integer," + "areaid integer," + "u_from varchar," + "u_to varchar,"
				+ "chatid varchar," + "messagetype integer," + "message varchar," + "createtime varchar,"
				+ "receivetime varchar," + "readflag integer, touserinchat varchar, topicurl varchar, extraInfo varchar," 
				+ "failed integer not null default 0, "
				+ "audioreadflag integer not null default 1)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + concatTable(USERINFO) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "userName varchar," + "iconUrl varchar," + "userdata varchar," + "lvl varchar," + "nickname varchar,"
				+ "md5 varchar, "+"isVirtual varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + concatTable(PRIVATEUSER) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "userid varchar," + "createtime varchar," + "updatetime varchar," + "lvl varchar, " + "messagetype integer,"
				+ "message varchar," + "unreadcount integer,"+ "topicurl varchar,webheight integer default 0)");
		// Both talk indexes put readflag and chatid after u_from or u_to. They are created without
		// IF NOT EXISTS, so each index name can be created only once per file.
		db.execSQL("CREATE INDEX [from_index] ON [" + concatTable(TALK)
				+ "] ([u_from], [readflag], [chatid]);");
		db.execSQL("CREATE INDEX [to_index] ON [" + concatTable(TALK)
				+ "] ([u_to], [readflag], [chatid]);");
	}

	/**
	 * Each branch from 21 to 28 applies, in one pass, every change needed to reach version 29 and
	 * then returns; branches do not chain into one another. For example, a version 24 file gains
	 * audioreadflag on talk, isVirtual on userinfo, both talk indexes and six privateuser columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "DbHelper onUpgrade called, oldVersion="+oldVersion+",newVersion="+newVersion);
		// Version 28 needs only the two newest privateuser columns and, unlike the older branches,
		// does not set isNeedInitPrivateData.
		if(oldVersion == 28)
		{
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD topicurl varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD webheight integer default 0");
			return;
		}
		if(oldVersion == 27)
		{
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD lvl varchar default '0'");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD messagetype integer default 1");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD message varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD unreadcount integer default 0");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD topicurl varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD webheight integer default 0");
			// Signals that privateuser rows now have summary columns that hold only defaults or
			// null; this class only sets the flag.
			isNeedInitPrivateData = true;
			return;
		}
		if(oldVersion == 26)
		{
			// Branches 21 to 26 create both talk indexes; the 27 and 28 branches do not.
			db.execSQL("CREATE INDEX [from_index] ON [" + concatTable(TALK)
					+ "] ([u_from], [readflag], [chatid]);");
			db.execSQL("CREATE INDEX [to_index] ON [" + concatTable(TALK)
					+ "] ([u_to], [readflag], [chatid]);");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD lvl varchar default '0'");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD messagetype integer default 1");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD message varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD unreadcount integer default 0");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD topicurl varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD webheight integer default 0");
			isNeedInitPrivateData = true;
			return;
		}
		if(oldVersion == 25){
			db.execSQL("ALTER TABLE " + concatTable(USERINFO) + " ADD isVirtual varchar");
			db.execSQL("CREATE INDEX [from_index] ON [" + concatTable(TALK)
					+ "] ([u_from], [readflag], [chatid]);");
			db.execSQL("CREATE INDEX [to_index] ON [" + concatTable(TALK)
					+ "] ([u_to], [readflag], [chatid]);");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD lvl varchar default '0'");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD messagetype integer default 1");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD message varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD unreadcount integer default 0");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD topicurl varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD webheight integer default 0");
			isNeedInitPrivateData = true;
			return;
		}
		if(oldVersion == 24){
			db.execSQL("ALTER TABLE " + concatTable(TALK) + " ADD audioreadflag integer not null default 1");
			db.execSQL("ALTER TABLE " + concatTable(USERINFO) + " ADD isVirtual varchar");
			db.execSQL("CREATE INDEX [from_index] ON [" + concatTable(TALK)
					+ "] ([u_from], [readflag], [chatid]);");
			db.execSQL("CREATE INDEX [to_index] ON [" + concatTable(TALK)
					+ "] ([u_to], [readflag], [chatid]);");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD lvl varchar default '0'");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD messagetype integer default 1");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD message varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD unreadcount integer default 0");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD topicurl varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD webheight integer default 0");
			isNeedInitPrivateData = true;
			return;
		}
		if(oldVersion == 23){
			db.execSQL("ALTER TABLE " + concatTable(USERINFO) + " ADD userdata varchar");
			db.execSQL("ALTER TABLE " + concatTable(TALK) + " ADD audioreadflag integer not null default 1");
			db.execSQL("ALTER TABLE " + concatTable(USERINFO) + " ADD isVirtual varchar ");
			db.execSQL("CREATE INDEX [from_index] ON [" + concatTable(TALK)
					+ "] ([u_from], [readflag], [chatid]);");
			db.execSQL("CREATE INDEX [to_index] ON [" + concatTable(TALK)
					+ "] ([u_to], [readflag], [chatid]);");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD lvl varchar default '0'");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD messagetype integer default 1");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD message varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD unreadcount integer default 0");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD topicurl varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD webheight integer default 0");
			isNeedInitPrivateData = true;
			return;
		}
		if(oldVersion == 22){
			db.execSQL("ALTER TABLE " + concatTable(TALK) + " ADD failed integer not null default 0");
			db.execSQL("ALTER TABLE " + concatTable(USERINFO) + " ADD userdata varchar");
			db.execSQL("ALTER TABLE " + concatTable(TALK) + " ADD audioreadflag integer not null default 1");
			db.execSQL("ALTER TABLE " + concatTable(USERINFO) + " ADD isVirtual varchar");
			db.execSQL("CREATE INDEX [from_index] ON [" + concatTable(TALK)
					+ "] ([u_from], [readflag], [chatid]);");
			db.execSQL("CREATE INDEX [to_index] ON [" + concatTable(TALK)
					+ "] ([u_to], [readflag], [chatid]);");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD lvl varchar default '0'");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD messagetype integer default 1");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD message varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD unreadcount integer default 0");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD topicurl varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD webheight integer default 0");
			isNeedInitPrivateData = true;
			return;
		}
		if(oldVersion == 21){
			db.execSQL("ALTER TABLE " + concatTable(TALK) + " ADD extraInfo varchar");
			db.execSQL("ALTER TABLE " + concatTable(TALK) + " ADD failed integer not null default 0");
			db.execSQL("ALTER TABLE " + concatTable(USERINFO) + " ADD userdata varchar");
			db.execSQL("ALTER TABLE " + concatTable(TALK) + " ADD audioreadflag integer not null default 1");
			db.execSQL("ALTER TABLE " + concatTable(USERINFO) + " ADD isVirtual varchar");
			db.execSQL("CREATE INDEX [from_index] ON [" + concatTable(TALK)
					+ "] ([u_from], [readflag], [chatid]);");
			db.execSQL("CREATE INDEX [to_index] ON [" + concatTable(TALK)
					+ "] ([u_to], [readflag], [chatid]);");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD lvl varchar default '0'");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD messagetype integer default 1");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD message varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD unreadcount integer default 0");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD topicurl varchar");
			db.execSQL("ALTER TABLE " + concatTable(PRIVATEUSER) + " ADD webheight integer default 0");
			isNeedInitPrivateData = true;
			return;
		}
		// Reached for versions below 21 and any other unlisted version. All three tables are
		// dropped, so stored chat data is lost before onCreate rebuilds the schema.
		db.execSQL("DROP TABLE IF EXISTS " + concatTable(TALK));
		db.execSQL("DROP TABLE IF EXISTS " + concatTable(USERINFO));
		db.execSQL("DROP TABLE IF EXISTS " + concatTable(PRIVATEUSER));
		

		onCreate(db);
	}

	/**
	 * Masks the sign-extended int hash to 33 bits, so the suffix is never negative. A hashCode of
	 * 5 gives chatroom_5, while -1 becomes 0x1ffffffff and gives chatroom_8589934591. A null
	 * username throws NullPointerException.
	 */
	private static String concatDb(String dbname,String username)
	{
		long lhash=username.hashCode() & 0x1ffffffffL;
		return new StringBuilder().append(dbname).append("_").append(lhash).toString();
	}
	
	private String concatTable(String tab)
	{
		return tab;
	}
	
	/**
	 * This static flag is never cleared in this class; onUpgrade sets it for versions 21 to 27.
	 */
	public static boolean isNeedInitPrivateData = false;
	public static final String db = "chatroom";
	/**
	 * Schema version handed to SQLiteOpenHelper. Raising it makes onUpgrade run with the file's
	 * stored version as oldVersion.
	 */
	public static final int ver = 29;
	private static final String TAG = "GCHAT";
}
