/*
 * Shows the three activities in tabActivity through a TabHost, each tab launching its activity as
 * content under a custom indicator made of a label and an underline. The downloaded-document list
 * is loaded before the tabs are added. onTabChanged repaints every indicator so that only the
 * current one is blue with a visible underline. The action-bar buttons open download, collection
 * or history screens with the current tab index as an extra.
 */
package com.altetro.zzb.activity.syncCourse.doc;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.syncCourse.CoursewareCollctionActivity;
import com.altetro.zzb.activity.syncCourse.CoursewareDownloadActivity;
import com.altetro.zzb.activity.syncCourse.CoursewareHistoryActivity;
import com.altetro.zzb.activity.syncCourse.ElecCourseWareConditionActivity;

public class DocTabActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnClickListener{
	private TabHost tabHost;
	/**
	 * Each label also serves as its tab's id. Index i pairs with tabActivity[i] and with indicator
	 * i.
	 */
	private static final String[] tabName = new String[] { "同步课堂", "校本资源", "班级资源"};
	
	@SuppressWarnings("rawtypes")
	private static final Class[] tabActivity = new Class[] {
			ElecCourseWareConditionActivity.class, SchoolDocActivity.class,
			ClassDocActivity.class};
	
	private Button backhome;
	private ImageButton	btnDownload;
	private ImageButton btnCollection;
	private ImageButton btnHistory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yxt_activity_doc_tab);
		// 读取本地已下载文档（与DocPagerActivity相同，在各页启动前）, 下载完成时会加入其中
		SchoolDocActivity.getDownloadDocs();
		
		initTabHost();
		findView();
	}
	
	// <editor-fold desc="init">
	private void initTabHost(){
		tabHost = getTabHost();
		tabHost.setup();
		for (int i = 0; i < tabName.length; i++) {
			// Tabs are added in array order, so the index from getCurrentTab matches positions in
			// tabName and tabActivity.
			tabHost.addTab(tabHost.newTabSpec(tabName[i])
					.setIndicator(getTabView(i))
					.setContent(new Intent(this, tabActivity[i])));
		}
		tabHost.setOnTabChangedListener(this);
	}
	
	private void findView() {
		backhome = (Button) findViewById(R.id.backhome);
		btnDownload = (ImageButton) findViewById(R.id.top_btn_download);
    	btnCollection = (ImageButton) findViewById(R.id.top_btn_collection);
    	btnHistory = (ImageButton) findViewById(R.id.top_btn_history);
    	btnDownload.setOnClickListener(this);
    	btnCollection.setOnClickListener(this);
    	btnHistory.setOnClickListener(this);
    	backhome.setOnClickListener(this);
	}
	// </editor-fold>
	
	// <editor-fold desc="Events">
	@Override
	public void onTabChanged(String tabId) {
		// Repaints every indicator, not just the old and new ones. For example, with 3 tabs and
		// tab 2 current, tabs 0 and 1 turn black and hide their underline.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tvTab);
			ImageView iv = (ImageView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.ivTabLine);
			
			if (getCurrentTab() == i) {
				tv.setTextColor(this.getResources().getColor(R.color.tab_color_blue));
				iv.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(this.getResources().getColor(R.color.tab_color_black));
				// INVISIBLE rather than GONE keeps the underline's space, so the label does not
				// shift.
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backhome:
			finish();
			break;
		case R.id.top_btn_download:
			Intent intentDownload = new Intent(this, CoursewareDownloadActivity.class);
			// The extra is the zero-based tab index, 0 to 2, in the order of tabName.
			intentDownload.putExtra("ACTIVITY_TYPE", getCurrentTab()); //课程属性
			startActivity(intentDownload);
			break;
		case R.id.top_btn_collection:
			Intent intentCollection = new Intent(this, CoursewareCollctionActivity.class);
			intentCollection.putExtra("ACTIVITY_TYPE", getCurrentTab()); //课程属性
			intentCollection.putExtra("functionType","1"); //功能模块类型
			startActivity(intentCollection);
			break;
		case R.id.top_btn_history:
			Intent intentHistory = new Intent(this, CoursewareHistoryActivity.class);
			intentHistory.putExtra("ACTIVITY_TYPE", getCurrentTab()); //课程属性
			intentHistory.putExtra("functionType","1"); //功能模块类型
			startActivity(intentHistory);
			break;
		}
	}
	// </editor-fold>
	
	// <editor-fold desc="Common methods">
	/**
	 * 自定义Tab view
	 */
	private View getTabView(int position) {
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// Inflated without a parent; the TabWidget attaches it as the indicator of tab position.
		View childTabView = inflater.inflate(R.layout.yxt_item_child_tab, null);
		TextView tvTab = (TextView) childTabView.findViewById(R.id.tvTab);
		ImageView ivTabLine = (ImageView) childTabView.findViewById(R.id.ivTabLine);
		tvTab.setText(tabName[position]);
		
		// Tab 0 is drawn as selected up front because it is the current tab once the tabs are
		// added.
		if (position == 0) {
			tvTab.setTextColor(this.getResources().getColor(R.color.tab_color_blue));
			ivTabLine.setVisibility(View.VISIBLE);
		} else {
			tvTab.setTextColor(this.getResources().getColor(R.color.tab_color_black));
			ivTabLine.setVisibility(View.INVISIBLE);
		}
		return childTabView;
	}
	
	private int getCurrentTab() {
		return tabHost.getCurrentTab();
	}
	// </editor-fold>
}
