/*
 * Stores and reads rows of a resource table through a SQLiteOpenHelper obtained once in the
 * constructor. save, existsByPath, isComplete and updateComplete all select rows by path, while
 * delete selects by resId. The completion flag is kept as text: updateComplete writes whatever
 * string it is given, and isComplete treats only the exact text "true" as complete. getList turns
 * every row, ordered by id, into an Attachment.
 */
package com.altetro.zzb.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altetro.zzb.db.ResourceDBHelper;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are keyed by path; save and existsByPath both look up by path rather than by resId.
 */
public class ResourceDao {

	
	/**
	 * Helper from ResourceDBHelper.getInstance; each method asks it for a database on every call
	 * and none of them closes that database.
	 */
	private SQLiteOpenHelper resdb ;
	
	

	public ResourceDao (Context ctx) {
		resdb = ResourceDBHelper.getInstance(ctx);
	}
	
	/**
	 * When a row with this path already exists the call does nothing, so a second save for the
	 * same path keeps the first row's title, date, size and flag.
	 */
	public void save(String resId, String title, String date,String isComplete,
			double fileSize, String path, String type) {
		
		SQLiteDatabase db = resdb.getWritableDatabase();
		
		int c = 0 ;
		
		Cursor curor = db.rawQuery("select count(*) from resource where path=?", new String[]{path});
		curor.moveToFirst();
		c = curor.getInt(0);
		
		// Only a zero count inserts; for path "docs/a.pdf" the last dot is at index 6, so "pdf" is
		// stored, and a path with no dot gives lastIndexOf -1, substring(0), and stores the whole
		// path.
		if (c == 0) {
			// the stored type is taken from the file extension, not from the argument
			String fileType = path.substring(path.lastIndexOf(".")+1);
			db.execSQL("insert into resource (resId,title,date,isComplete,fileSize,path,type) values(?,?,?,?,?,?,?)",
					new Object[]{resId, title, date,isComplete,fileSize,path,fileType});
		}
		curor.close();
	}
	
	/**
	 * A count query always yields exactly one row, so moveToFirst and getInt(0) need no emptiness
	 * check; any count above zero, duplicates included, gives true.
	 */
	public boolean existsByPath(String path) {
		boolean b = false;
		
		SQLiteDatabase db = resdb.getWritableDatabase();
		
		int c = 0 ;
		
		Cursor curor = db.rawQuery("select count(*) from resource where path=?", new String[]{path});
		curor.moveToFirst();
		c = curor.getInt(0);
		
		if (c == 0) {
			b =  false;
			
		}else {
			b = true;
		}
		curor.close();
		return b;
	}
	
	/**
	 * Returns true only when the first matching row holds "true"; with no matching row getString
	 * on the empty cursor throws, and a null column makes str.equals throw, so both end in the
	 * catch as false, and finally closes the cursor either way.
	 */
	public boolean isComplete(String path) {
		boolean b = false;
		
		SQLiteDatabase db = resdb.getWritableDatabase();
		
		Cursor curor = null;
		try {
			curor = db.rawQuery("select isComplete from resource where path=?", new String[]{path});
			curor.moveToFirst();
			
			if (curor.getString(0) == null && "".equals(curor.getString(0))) {
				return b;
			}
			
			String str = curor.getString(0);
			MyLog.i(str);
			
			b = str.equals("true")?true:false;
			
			
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}finally{
			if (curor != null) {
				curor.close();	
			}
		}
		
		return b;
	}
	
	
	/**
	 * Changes every row with this path and creates none when no row matches, so a path must be
	 * saved first for its flag to be set.
	 */
	public void updateComplete(String path,String isComplete) {
	
		SQLiteDatabase db = resdb.getWritableDatabase();
		
		db.execSQL("update resource set isComplete=? where path=?", new Object[]{isComplete, path});
		
	}
	
	/**
	 * Matches on the resId column rather than on path like the other methods; the int is bound as
	 * a query argument.
	 */
	public void delete(int resId) {
		SQLiteDatabase db = resdb.getWritableDatabase();
		
		db.execSQL("delete from resource where resId=?", new Object[]{resId});
	}
	
	
	/**
	 * Columns are looked up by name, so their order in the table does not matter; an empty table
	 * gives an empty list.
	 */
	public List<Attachment> getList() {
		List<Attachment> list = new ArrayList<Attachment>();
		SQLiteDatabase db = resdb.getReadableDatabase();
		
		Cursor curor = db.rawQuery("select * from resource order by id", new String[]{});
		
		while (curor.moveToNext()) {
			int id = curor.getInt(curor.getColumnIndex("id"));
			String resId = curor.getString(curor.getColumnIndex("resId")) ;
			String title  = curor.getString(curor.getColumnIndex("title"));
			String date =  curor.getString(curor.getColumnIndex("date"));
			String isComplete = curor.getString(curor.getColumnIndex("isComplete"));
			double fileSize = curor.getDouble(curor.getColumnIndex("fileSize"));
			String path =  curor.getString(curor.getColumnIndex("path"));
			String type =  curor.getString(curor.getColumnIndex("type"));
			Attachment att = new Attachment();
			att.setAttType(type);
			att.setFilePath(path);
			att.setFileSize(fileSize);
			att.setTitle(title);
			att.setDate(date);
			att.setIsComplete(isComplete);
			list.add(att);
			System.out.println(att.toString());
		}
		
		curor.close();
		
		return list;
		
	}
	
	
	
	
	
}
