/*
 * Supplies a list widget with one text row per Course, reusing inflated rows through an ItemHolder
 * kept as the view tag, and coloring each row's text by the course's checked flag.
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
import com.altetro.zzb.entity.filterEntity.Course;
import com.altetro.zzb.utils.StringUtil;

import java.util.List;

public class CourseListAdapter extends BaseAdapter{
	Context context;
	LayoutInflater lInflater;
	List<Course> courseList;

	public CourseListAdapter(Context context, List<Course> courseList) {
		this.context = context;
		this.courseList = courseList;
		// The inflater is looked up once here so getView can inflate rows without fetching it
		// again for every call.
		lInflater = LayoutInflater.from(context);
	}

	@Override
	
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the Course it holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		// A null convertView means there is no row to recycle, so one is inflated and its TextView
		// cached in a holder; a recycled row reuses that holder, so findViewById runs once per row
		// view.
		if(convertView == null){
			convertView = lInflater.inflate(R.layout.yxt_elec_course_item, null);
			itemHolder = new ItemHolder();
			itemHolder.txtItem = (TextView) convertView.findViewById(R.id.item_textview_sync);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		if(courseList!=null && courseList.size()>0){
			Course course = courseList.get(position);
			// A null entry skips binding, so a recycled row keeps the text and color of the course
			// it showed before.
			if(course!=null){
				String courseName = course.getCourseName();
				boolean checked = course.isChecked();
				if(StringUtil.isNullorEmpty(courseName)){
					itemHolder.txtItem.setText(courseName);
				}
				// Color is set in both branches so a recycled row never keeps the color left by
				// its previous course.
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
