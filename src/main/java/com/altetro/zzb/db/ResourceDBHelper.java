/*
 * Opens the zzb_resource SQLite database at version 1 and creates its single resource table of
 * download records. getInstance hands out one shared helper per process and is synchronized, so
 * concurrent first calls build only one. onUpgrade creates the table only when it is missing and
 * leaves existing rows alone.
 */
package com.altetro.zzb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库（ResourceDao 的 resource 表）
 */
public class ResourceDBHelper extends SQLiteOpenHelper {
	private static ResourceDBHelper instance = null;

	private static final String DATABASENAME = "zzb_resource"; // 数据库名称
	private final static int DATABASEVERSION = 1; // 数据库版本

	private ResourceDBHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	/**
	 * The first caller's context is kept for the life of the process; contexts passed later are
	 * ignored.
	 */
	public synchronized static ResourceDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE resource(id integer primary key autoincrement,resId varchar(50),title varchar(100),date varchar(30),isComplete varchar(5),fileSize double,path varchar(300),type varchar(10))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("CREATE TABLE if not exists resource(id integer primary key autoincrement,resId varchar(50),title varchar(100),date varchar(30),isComplete varchar(5),fileSize double,path varchar(300),type varchar(10))");
	}
}
