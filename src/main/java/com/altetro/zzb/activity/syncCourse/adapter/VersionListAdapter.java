/*
 * Shows Version entries the same way the course and grade adapters show theirs: rows reused
 * through an ItemHolder tag, name text, and a text color for the checked state. It also sets a
 * minimum row width that grows with the length of the name.
 */
package com.altetro.zzb.activity.syncCourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.filterEntity.Version;
import com.altetro.zzb.utils.StringUtil;

import java.util.List;

public class VersionListAdapter extends BaseAdapter{
	Context context;
	LayoutInflater lInflater;
	List<Version> versionList;
	
	public VersionListAdapter(Context context, List<Version> versionList) {
		this.context = context;
		this.versionList = versionList;
		this.lInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return versionList.size();
	}

	@Override
	public Object getItem(int position) {
		return versionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the Version it holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		// Inflate and cache the TextView only when there is no row to recycle; otherwise reuse the
		// holder from the tag.
		if(convertView == null){
			convertView = lInflater.inflate(R.layout.yxt_elec_course_item, null);
			itemHolder = new ItemHolder();
			itemHolder.txtItem = (TextView) convertView.findViewById(R.id.item_textview_sync);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		if(versionList!=null && versionList.size()>0){
			Version version = versionList.get(position);
			if(version!=null){
				String versionName = version.getVersionName();
				boolean checked = version.isChecked();
				if(StringUtil.isNullorEmpty(versionName)){
					itemHolder.txtItem.setText(versionName);
				}
				// Color is set in both branches so a recycled row never keeps the color of the
				// version it showed before.
				if(checked){
					itemHolder.txtItem.setTextColor(Color.parseColor("#2fbdfc"));
				}else{
					itemHolder.txtItem.setTextColor(Color.parseColor("#666666"));
				}
				// The minimum width in pixels is 20 per character plus 50; a 6-character name
				// gives 6*20+50 = 170. A null versionName throws here, since length() is called on
				// it.
				int len = versionName.length();
				convertView.setMinimumWidth(len*20+50);
			}
		}
		return convertView;
	}
}
