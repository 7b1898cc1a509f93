/*
 * Shows a list of string maps as single-text rows, each showing its map's "name" value. The
 * adapter keeps the caller's list object rather than a copy, so callers change that list and then
 * call notifyDataSetChanged. Recycled rows carry their TextView as the tag, which saves a
 * findViewById on every bind.
 */
package com.altetro.zzb.activity.createclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altetro.zzb.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择列表（学校类型、年级、省市区县）：每行显示一项的 name
 */
public class ListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> arr;

	public ListViewAdapter(Context context, ArrayList<HashMap<String, String>> arr) {
		this.mInflater = LayoutInflater.from(context);
		this.arr = arr;
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView list_text;
		if (convertView == null) {
			// Passing parent with attachToRoot set to false gives the row the layout params of its
			// XML root without adding it to the list yet.
			convertView = mInflater.inflate(R.layout.yxt_common_list_item, parent, false);
			list_text = (TextView) convertView.findViewById(R.id.list_text);
			convertView.setTag(list_text);
		} else {
			list_text = (TextView) convertView.getTag();
		}
		list_text.setText(arr.get(position).get("name"));
		return convertView;
	}
}
