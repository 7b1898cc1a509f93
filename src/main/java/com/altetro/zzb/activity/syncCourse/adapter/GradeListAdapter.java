/*
 * Shows Grade entries as one text row each, with rows reused through an ItemHolder tag. Each row
 * shows the grade's name, with its checked state marked by the text color. Each bound name is also
 * written to the log.
 */
package com.altetro.zzb.activity.syncCourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.filterEntity.Grade;
import com.altetro.zzb.utils.StringUtil;

import java.util.List;

public class GradeListAdapter extends BaseAdapter{
	Context context;
	LayoutInflater lInflater;
	List<Grade> gradeList;
	
	public GradeListAdapter(Context context, List<Grade> gradeList) {
		this.context = context;
		this.gradeList = gradeList;
		lInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return gradeList.size();
	}

	@Override
	public Object getItem(int position) {
		return gradeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the Grade it holds.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only forwards to BaseAdapter, so callers get the standard refresh of any attached views.
		super.notifyDataSetChanged();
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
		if(gradeList!=null && gradeList.size()>0){
			Grade grade = gradeList.get(position);
			if(grade!=null){
				String gradeName = grade.getGradeName();
				// Logs every grade that is bound; a null name prints as the text "null".
				Log.i("gradeName", gradeName+"___________________");
				boolean checked = grade.isChecked();
				if(StringUtil.isNullorEmpty(gradeName)){
					itemHolder.txtItem.setText(gradeName);
				}
				// Color is set in both branches so a recycled row never keeps the color of the
				// grade it showed before.
				if(checked){
					itemHolder.txtItem.setTextColor(Color.parseColor("#2fbdfc"));
				}else{
					itemHolder.txtItem.setTextColor(Color.parseColor("#666666"));
				}
			}
		}
		return convertView;
	}
}
