/*
 * Caches per-category JSON text in v2videoinfo and video records in video_info_v3. Unlike the
 * other services it builds its own DBOpenHelper per instance, and four of its six methods close
 * the database when done. getCountTotal tells whether a category already has a row, letting a
 * caller choose between insert, which appends, and update, which rewrites cateJson on every row of
 * that category. getAllData rebuilds V2VideoInfo objects for one video type.
 */
package com.altetro.zzb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altetro.zzb.entity.V2VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *	在线学习资源
 */
public class V2StudyResourceSQLiteService {
	/**
	 * A helper owned by this instance, separate from the shared DBOpenHelper.getInstance one.
	 */
	private DBOpenHelper dbOpenHelper;
	
	public V2StudyResourceSQLiteService(Context context) {
		dbOpenHelper =  new DBOpenHelper(context);
	}
	
	/**
	 * 判断该分类的Json数据是否已保存到数据库
	 * @param cateCode
	 * @return 该分类的记录数
	 */
	public long getCountTotal(String cateCode) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
 	    // count(cateCode) counts matching rows with a non-null cateCode; an aggregate always
 	    // returns one row, so moveToFirst is safe and no match gives 0.
 	    Cursor cursor = db.query("v2videoinfo",
 			    new String[] { "count(cateCode)" },
 			    "cateCode=?", new String[] { cateCode },
                null, null, null);
 	    cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		db.endTransaction();
		// Closing here is what lets the next call reopen the database through this service's own
		// helper.
		db.close();
		return count;
	}
	
	/**
	 * 新增数据
	 * @param cateCode
	 * @param jsonString
	 */
	public void insert(String cateCode, String jsonString) {
		//db用于得到可写的SqliteDatabase
		synchronized(dbOpenHelper){
			// Holding the helper's lock serializes insert calls that share this service instance;
			// the other methods take no lock.
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				
				//执行一个SQL语句
				db.execSQL("insert into v2videoinfo(cateCode, cateJson) values(?,?)", 
				new Object[]{cateCode, jsonString});
				// Marks the transaction successful so endTransaction commits; if execSQL throws
				// first, endTransaction rolls back and the exception is only printed.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}			
		}
	}
	
	/**
	 * 新增数据
	 * @param videoInfo
	 */
	public void insert(V2VideoInfo videoInfo) {
		//db用于得到可写的SqliteDatabase
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		//执行一个SQL语句
        db.execSQL("insert into video_info_v3(videoId,newsTitle, duration, mp4ImagePath, mp4Path, videoType) values(?,?,?,?,?,?)", 
		new Object[]{videoInfo.getVideoId(),videoInfo.getVideoName(),videoInfo.getVideoLength(),videoInfo.getVideoPicPath(),videoInfo.getVideoPath(),videoInfo.getVideoType()});
    }
	
	/**
	 * Rewrites cateJson on every row with this cateCode; when none exists no row is affected and
	 * nothing is inserted.
	 */
	public void update(String cateCode, String jsonString){
		//db用于得到可写的SqliteDatabase
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			//执行一个SQL语句
	        db.execSQL("update v2videoinfo set cateJson = ? where cateCode = ?", 
			new Object[]{jsonString, cateCode});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		} 

	}
	
	/**
	 * 根据分类ID获取数据
	 * @return
	 */
	public String getDataByCateId(String cateCode){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
        Cursor cursor = db.rawQuery("select cateJson from v2videoinfo where cateCode = ?",
        		new String[]{cateCode});
		// A row for cateCode must exist, checked with getCountTotal; with none, getString throws
		// to the caller, and with several the first row's JSON is returned.
		cursor.moveToFirst();
		String cateJsonStr = cursor.getString(cursor.getColumnIndex("cateJson"));
		cursor.close();
		db.endTransaction();
		db.close();
		return cateJsonStr;
	}
	
	/**
	 * 根据视频类型获取数据
	 * @return
	 */
	public List<V2VideoInfo> getAllData(String videoType){
		List<V2VideoInfo> videoInfos = new ArrayList<V2VideoInfo>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// No order by is given, so rows come in SQLite's scan order; an unknown type gives an
		// empty list.
		Cursor cursor = db.rawQuery("select videoId ,newsTitle, duration, mp4ImagePath, mp4Path, videoType from video_info_v3 where videoType = ?",
        		new String[]{videoType});
		while (cursor.moveToNext()) {
			V2VideoInfo videoInfo = new V2VideoInfo();
			String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
			String newsTitle = cursor.getString(cursor.getColumnIndex("newsTitle"));
			String duration = cursor.getString(cursor.getColumnIndex("duration"));
			String mp4ImagePath = cursor.getString(cursor.getColumnIndex("mp4ImagePath"));
			String mp4Path = cursor.getString(cursor.getColumnIndex("mp4Path"));
			String type = cursor.getString(cursor.getColumnIndex("videoType"));
			videoInfo.setVideoId(videoId);
			videoInfo.setVideoName(newsTitle);
			videoInfo.setVideoLength(duration);
			videoInfo.setVideoPicPath(mp4ImagePath);
			videoInfo.setVideoPath(mp4Path);
			videoInfo.setVideoType(type);
			videoInfos.add(videoInfo);
		}
		cursor.close();
		return videoInfos;
	}

}
