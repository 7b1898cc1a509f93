/*
 * Handles a tap on the collect button for one resource map. If the map's ResourceId is not yet in
 * the local collection database, it inserts the map on a background thread and shows a success
 * toast. In both cases the button then gets the clicked style and is disabled. A resFunctionType
 * of "1" chooses the courseware wording, and any other value chooses the exercise wording.
 */
package com.altetro.zzb.activity.syncCourse;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.db.CollectionAttachSQLiteService;

import im.yixin.sdk.util.StringUtil;

import java.util.Map;

public class CollectionFileClickListener implements View.OnClickListener {
	
	/** Collection的业务层 */
	private CollectionAttachSQLiteService collectionService;
	/** 单个map的值 */
	private Map<String, String> dataMap;
	/** 功能类型 */
	private String resFunctionType;
	/** 上下文 */
	private Context context;
	/** 收藏按钮 */
	private Button collection_btn;
	
	public CollectionFileClickListener(Context context, Map<String, String> map, String resFunctionType, Button collection_btn) {
		this.context = context;
		this.dataMap = map;
		this.resFunctionType = resFunctionType;
		this.collectionService = new CollectionAttachSQLiteService(context);
		this.collection_btn = collection_btn;
	}

	@Override
	public void onClick(View arg0) {
		if (dataMap != null) {
			// The lookup runs on the UI thread, and a blank result means the item is not yet
			// collected. An item that is already collected skips the insert and the toast but
			// still gets the disabled style.
			String resId = collectionService.getDataByResId(dataMap.get("ResourceId"));
			
			if (StringUtil.isBlank(resId)) {// 插入数据库
				// The toast appears right after the thread starts, before the insert has finished.
				new Thread(new InsertCollection()).start();
				if ("1".equals(resFunctionType)) {
					Toast.makeText(context, "亲~电子课件收藏成功！", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(context, "亲~练习题收藏成功！", Toast.LENGTH_LONG).show();
				}
			}
			//变样式
			collection_btn.setBackgroundResource(R.drawable.collection_btn_click);
			collection_btn.setClickable(false);
			
		}else {
			if ("1".equals(resFunctionType)) {
				Toast.makeText(context, "亲~电子课件收藏失败！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "亲~练习题收藏失败！", Toast.LENGTH_LONG).show();
			}
		}
    
		
		
			
		
	}
	
	private class InsertCollection implements Runnable {

		@Override
		public void run() {
			collectionService.insert(dataMap, resFunctionType);
			
		}
		
	}

}
