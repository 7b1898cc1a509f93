/*
 * Records liked resource ids in praisehistory through the shared DBOpenHelper, and getDataByResId
 * returns the id when a row exists and "" otherwise, so a caller can check before insert appends
 * another row.
 */
package com.altetro.zzb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PraiseHistorySQLiteService {
	
	private DBOpenHelper dbOpenHelper;
	
	public PraiseHistorySQLiteService(Context context) {
		dbOpenHelper =  DBOpenHelper.getInstance(context);
	}
	
	/**
	 * 点赞历史记录
	 * @param resId
	 */
	public void insert(String resId) {
		//db用于得到可写的SqliteDatabase
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		//执行一个SQL语句
        db.execSQL("insert into praisehistory(resId) values(?)", new Object[]{resId});
    }
	
	/**
	 * 根据资源ID取资源信息
	 * @param resId
	 * @return
	 */
	public  String getDataByResId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
        Cursor cursor = db.rawQuery("select resId from praisehistory where resId = ?", 
        		new String[]{resId});
		// With no match moveToFirst is false and getString throws; the catch turns that into "".
		cursor.moveToFirst();
		String foundResId = "";
		try{
			foundResId = cursor.getString(cursor.getColumnIndex("resId"));	
		}catch(Exception e) {
			foundResId = "";
		}finally {
			cursor.close();
	        db.endTransaction();
		}
        return foundResId;
	}

}
