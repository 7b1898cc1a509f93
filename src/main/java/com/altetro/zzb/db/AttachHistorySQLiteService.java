/*
 * Keeps a viewing history in two tables, attach_history for attachments and video_history for
 * videos, through the shared DBOpenHelper instance. insert and insertVideo append rows without
 * checking for an existing resId; getAttachByResId and getVideoByResId report whether one exists
 * by returning it or "". The list readers return at most the ten newest rows by id as maps keyed
 * by column name, and the delete methods remove every row carrying a resId. Each reader opens a
 * transaction around its query and ends it in finally after closing the cursor.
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

public class AttachHistorySQLiteService {
	
	/**
	 * Comes from DBOpenHelper.getInstance, so this service shares one helper, and one database,
	 * with every other caller of getInstance.
	 */
	private DBOpenHelper dbOpenHelper;
	
	public AttachHistorySQLiteService(Context context) {
		dbOpenHelper =  DBOpenHelper.getInstance(context);
	}
	
	/**
	 * 新增查看过的附件记录
	 * @param dataMap 资源信息（ResourceId, Title, ResUrl, Size, ExtensionName）
	 * @param resFunctionType 资源类型
	 */
	public void insert(Map<String, String> dataMap, String resFunctionType) {
		//db用于得到可写的SqliteDatabase
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		//执行一个SQL语句
        db.execSQL("insert into attach_history(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType) values(?,?,?,?,?,?)",
		new Object[]{dataMap.get("ResourceId"), dataMap.get("Title"), dataMap.get("ResUrl"), dataMap.get("Size"), dataMap.get("ExtensionName"), resFunctionType});
    }
	
	/*
	 * 新增查看的视频记录
	 */
	public void insertVideo(V2VideoInfo videoInfo) {
		// The video's length goes into the resFileSize column; there is no duplicate check, so
		// viewing the same video twice leaves two rows.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("insert into video_history(resId, resTitle, resUrl , resFileSize) values(?,?,?,?)",
		new Object[]{videoInfo.getVideoId(),videoInfo.getVideoName(),videoInfo.getVideoPath(),videoInfo.getVideoLength()});
    }
	
	/**
	 * 根据资源类型（分类）获取资源记录
	 * @param functionType
	 * @return
	 */
	public List<Map<String, String>> getAttachListByTypeId(String functionType) {
		// Result maps use the column names as keys (resId, resTitle, resUrl, resFileSize,
		// resFileType), not the keys insert reads from its map, such as ResourceId or Title.
		List<Map<String, String>> dataList = new ArrayList<Map<String,String>>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
        // "limit 0,10" skips no rows and returns at most ten; with "order by id desc" these are
        // the ten most recently inserted rows of this function type.
        Cursor cursor = db.rawQuery("select " +
        		"resId,resTitle,resUrl,resFileSize,resFileType from attach_history " +
        		"where resFunctionType = ? order by id desc limit 0,10", 
        		new String[] { functionType });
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
	
	/*
	 * 取视频历史记录
	 */
	public List<Map<String, String>> getVideoList() {
		// Returns the ten newest video_history rows.
		List<Map<String, String>> dataList = new ArrayList<Map<String,String>>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
        Cursor cursor = db.rawQuery("select " +
        		"resId,resTitle,resUrl,resFileSize from video_history " +
        		"order by id desc limit 0,10", 
        		new String[] { });
        try {
			while (cursor.moveToNext()) {
				Map<String, String> dataMap = new HashMap<String, String>();
				String resId = cursor.getString(cursor.getColumnIndex("resId"));
				String resTitle = cursor.getString(cursor.getColumnIndex("resTitle"));
				String resUrl = cursor.getString(cursor.getColumnIndex("resUrl"));
				String resFileSize = cursor.getString(cursor.getColumnIndex("resFileSize"));
				dataMap.put("resId", resId);
				dataMap.put("resTitle", resTitle);
				dataMap.put("resUrl", resUrl);
				dataMap.put("resFileSize", resFileSize);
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
		// Returns how many rows were removed, zero when none matched; all rows with this resId go,
		// which matters because insert allows duplicates.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// String.valueOf turns a null resId into the text "null", so such a call matches only rows
		// whose resId is that text.
		String[] agrs = {String.valueOf(resId)};
		return db.delete("attach_history", "resId=?", agrs);
	}
	
	/**
	 * 删除视频记录
	 * @param resId
	 * @return
	 */
	public int deleteVideoHistoryByResId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String[] agrs = {String.valueOf(resId)};
		return db.delete("video_history", "resId=?", agrs);
	}
	
	/**
	 * 取最近查看的资源记录
	 */
	public  String getAttachByResId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		// On an empty result moveToFirst returns false and getString throws; the catch turns that
		// into "", so any non-empty result means a row exists.
		Cursor cursor = db.rawQuery("select resId from attach_history where resId = ?", 
        		new String[]{resId});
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
	
	/*
	 * 取最近查看的视频记录
	 */
	public  String getVideoByResId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		// Like getAttachByResId: "" means no matching row.
		Cursor cursor = db.rawQuery("select resId from video_history where resId = ?", 
        		new String[]{resId});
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
