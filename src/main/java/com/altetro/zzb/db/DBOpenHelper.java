/*
 * Defines and opens the app's SQLite database, ten tables in one file, and hands out one shared
 * helper through getInstance. onCreate builds every table on a fresh install. onUpgrade re-runs
 * the same statements with "if not exists" for every table except indexmsg, so an older database
 * gains missing tables while existing tables, columns and rows stay as they are. onDowngrade is
 * overridden with an empty body so opening a file with a higher stored version does not fail.
 */
package com.altetro.zzb.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Created lazily by the first getInstance call; the Context passed then is the one used to
	 * build it, and later contexts are ignored.
	 */
	private static DBOpenHelper                dbHelpInstance         = null;

	private static final String DATABASENAME = "com.gsww.renrentong"; // 数据库名称
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases at their
	 * next open; a stored version above it leads to onDowngrade.
	 */
	private final static int DATABASEVERSION = 6; // 数据库版本

	/**
	 * Public, so a caller may build its own helper on the same file instead of using getInstance,
	 * as V2StudyResourceSQLiteService does.
	 */
	public DBOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	/**
	 * 线程安全的单例模式，同步锁
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static DBOpenHelper getInstance(Context context) {
		// The method is synchronized on the class, so two threads cannot both see null here and
		// create two helpers.
		if (dbHelpInstance == null) {
			dbHelpInstance = new DBOpenHelper(context);
		}
		return dbHelpInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table indexmsg(indexmsgid integer primary key autoincrement,useraccount varchar(20), role varchar(2),funcationlable varchar(2),returnjsonstring varchar(2000))");
		db.execSQL("create table v2videoinfo(id integer primary key autoincrement,cateCode varchar(5), cateJson TEXT)");
		db.execSQL("CREATE TABLE videohistory(id integer primary key autoincrement, videoId varchar[100], videoName varchar(20), videoLength varchar(10), videoPlayCount varchar(10), videoPicPath varchar(200), videoPath varchar(200))");
		db.execSQL("CREATE TABLE videokeywordhistory(id integer primary key autoincrement, videoKeyword varchar[50])");
		db.execSQL("CREATE TABLE stuphonemainpagevideo(id integer primary key autoincrement,cateCode varchar(5), cateJson TEXT)");
		// SQLite does not enforce varchar lengths, so values longer than one character, such as
		// "MP4" written by CollectionAttachSQLiteService, are stored in full.
		db.execSQL("CREATE TABLE attachcollection(id integer primary key autoincrement,resId varchar(32), resTitle varchar(50) , resUrl varchar(200) , resFileSize varchar(10) , resFileType varchar(1),resFunctionType varchar(1))");
		db.execSQL("CREATE TABLE praisehistory(id integer primary key autoincrement,resId varchar(32))");
		db.execSQL("CREATE TABLE attach_history(id integer primary key autoincrement,resId varchar(32),resTitle varchar(50),resUrl varchar(200),resFileSize varchar(10),resFileType varchar(1),resFunctionType varchar(1))");
		db.execSQL("CREATE TABLE video_history(id integer primary key autoincrement,resId varchar(32),resTitle varchar(50),resUrl varchar(200),resFileSize varchar(10))");
		db.execSQL("CREATE TABLE video_info_v3(id integer primary key autoincrement,videoId varchar(100),newsTitle varchar(100),duration varchar(10),mp4ImagePath varchar(200),mp4Path varchar(200),videoType varchar(2))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// "if not exists" leaves present tables untouched; a column change to an existing table
		// would not reach upgraded databases through these statements.
		db.execSQL("create table if not exists v2videoinfo(id integer primary key autoincrement,cateCode varchar(5), cateJson TEXT)");
		db.execSQL("CREATE TABLE if not exists videohistory(id integer primary key autoincrement, videoId varchar[100], videoName varchar(20), videoLength varchar(10), videoPlayCount varchar(10),videoPicPath varchar(200), videoPath varchar(200))");
		db.execSQL("CREATE TABLE if not exists videokeywordhistory(id integer primary key autoincrement, videoKeyword varchar[50])");
		db.execSQL("CREATE TABLE if not exists stuphonemainpagevideo(id integer primary key autoincrement,cateCode varchar(5), cateJson TEXT)");
		db.execSQL("CREATE TABLE if not exists attachcollection(id integer primary key autoincrement,resId varchar(32), resTitle varchar(50) , resUrl varchar(200) , resFileSize varchar(10) , resFileType varchar(1) ,resFunctionType varchar(1))");
		db.execSQL("CREATE TABLE if not exists praisehistory(id integer primary key autoincrement,resId varchar(32))");
		db.execSQL("CREATE TABLE if not exists attach_history(id integer primary key autoincrement,resId varchar(32),resTitle varchar(50),resUrl varchar(200),resFileSize varchar(10),resFileType varchar(1),resFunctionType varchar(1))");
		db.execSQL("CREATE TABLE if not exists video_history(id integer primary key autoincrement,resId varchar(32),resTitle varchar(50),resUrl varchar(200),resFileSize varchar(10))");
		db.execSQL("CREATE TABLE if not exists video_info_v3(id integer primary key autoincrement,videoId varchar(100),newsTitle varchar(100),duration varchar(10),mp4ImagePath varchar(200),mp4Path varchar(200),videoType varchar(2))");
	}
	
	/**
	 * SQLiteOpenHelper's default onDowngrade throws; this empty override lets the database open
	 * with its schema and data unchanged.
	 */
	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
		
	}
	
	/**
	 * Returns whether Context.deleteDatabase removed the file named by DATABASENAME.
	 */
	public boolean deleteDatabase(Context context, DBOpenHelper dbOpenHelper){
		return context.deleteDatabase(DATABASENAME);  
	}
}
