/*
 * Keeps a collection of attachments and videos in the attachcollection table through the shared
 * DBOpenHelper. Both insert methods append a row without checking for an existing resId, so
 * getDataByResId, which returns the resId or "", is the way to test for one first.
 * getDataListByTypeId lists every row of one function type, newest first, as maps keyed by column
 * name, and deleteResByResId removes every row with a given resId.
 */
package com.altetro.zzb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altetro.zzb.entity.V2VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionAttachSQLiteService {
	
	/**
	 * Shared instance from DBOpenHelper.getInstance, the same database as the history and praise
	 * services.
	 */
	private DBOpenHelper dbOpenHelper;
	
	public CollectionAttachSQLiteService(Context context) {
		dbOpenHelper =  DBOpenHelper.getInstance(context);
	}
	
	/**
	 * 收藏附件
	 * @param dataMap
	 * @param resFunctionType
	 */
	public void insert(Map<String, String> dataMap, String resFunctionType) {
		//db用于得到可写的SqliteDatabase
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		//执行一个SQL语句
        db.execSQL("insert into attachcollection(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType) values(?,?,?,?,?,?)",
		new Object[]{dataMap.get("ResourceId"), dataMap.get("Title"), dataMap.get("ResUrl"), dataMap.get("Size"), dataMap.get("ExtensionName"), resFunctionType});
    }
	
	/**
	 * 收藏在线学习情况（类型固定为 MP4 / "3"）
	 * @param videoInfo
	 * @param resFunctionType
	 */
	public void insertVideo(V2VideoInfo videoInfo, String resFunctionType) {
		//db用于得到可写的SqliteDatabase
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		//执行一个SQL语句
        db.execSQL("insert into attachcollection(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType) values(?,?,?,?,?,?)",
		new Object[]{videoInfo.getVideoId(), videoInfo.getVideoName(), videoInfo.getVideoPath(), videoInfo.getVideoLength(), "MP4", "3"});
    }
	
	/**
	 * 根据资源ID取资源信息
	 * @param resId
	 * @return
	 */
	public  String getDataByResId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.rawQuery("select resId from attachcollection where resId = ?", 
        		new String[]{resId});
		// With no match moveToFirst returns false and getString throws; the catch returns "", so
		// an empty string means the resource is not collected.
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
	
	/**
	 * 根据资源类型取记录列表信息
	 * @param functionType
	 * @return
	 */
	public List<Map<String, String>> getDataListByTypeId(String functionType) {
		// Keys are the column names (resId, resTitle, resUrl, resFileSize, resFileType), not the
		// capitalized keys insert reads.
		List<Map<String, String>> dataList = new ArrayList<Map<String,String>>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
        // Unlike the history lists there is no limit: every collected row of this type is
        // returned, highest id first.
        Cursor cursor = db.rawQuery("select " +
        		"resId,resTitle,resUrl,resFileSize,resFileType from attachcollection " +
        		"where resFunctionType = ? order by id desc", new String[] { functionType });
        try {
			while (cursor.moveToNext()) {
				Map<String, String> dataMap = new HashMap<String, String>();
				String resId = cursor.getString(cursor.getColumnIndex("resId"));
				String resTitle = cursor.getString(cursor.getColumnIndex("resTitle"));
				String resUrl = cursor.getString(cursor.getColumnIndex("resUrl"));
				String resFileSize = cursor.getString(cursor.getColumnIndex("resFileSize"));
				String resFileType = cursor.getString(cursor.getColumnIndex("resFileType"));
				dataMap.put("resId", resId);
				dataMap.put("resTitle", resTitle);
				dataMap.put("resUrl", resUrl);
				dataMap.put("resFileSize", resFileSize);
				dataMap.put("resFileType", resFileType);
				dataList.add(dataMap);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
	        db.endTransaction();
		}
        
        return dataList;
	}
	
	/**
	 * 根据ID删除资源记录
	 * @param resId
	 * @return
	 */
	public int deleteResByResId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// A null resId becomes the text "null" and matches only rows stored with that text.
		String[] agrs = {String.valueOf(resId)};
		// Returns the number of rows removed; duplicate rows for one resId are all deleted.
		return db.delete("attachcollection", "resId=?", agrs);
	}

}
