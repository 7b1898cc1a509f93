/*
 * Binds grade (Nj) items to grid cells that show the grade name. Each cell's colours follow the
 * item's isChecked flag. Selection is changed by editing the Nj objects in the shared list and
 * calling notifyDataSetChanged. A ViewHolder in each cell's tag spares repeated lookups when the
 * grid recycles cells.
 */
package com.altetro.zzb.activity.gradeAndPressChoice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Nj;

import java.util.List;

/**
 * 年级网格：每格显示年级名称，选中的年级高亮
 */
public class NjAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Nj> njList;
	Context context;

	public NjAdapter(Context ctx, List<Nj> njList) {
		this.context = ctx;
		this.njList = njList;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return njList.size();
	}

	@Override
	public Object getItem(int position) {
		return njList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NjAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new NjAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.ww_item_gridview_nj, null);
			holder.tvNj = (TextView)convertView.findViewById(R.id.tv_nj);
			convertView.setTag(holder);
		} else {
			holder = (NjAdapter.ViewHolder) convertView.getTag();
		}

		holder.tvNj.setText(njList.get(position).getName());

		//选中的年级：蓝底白字；其余：灰底灰字
		if(njList.get(position).getIsChecked()) {
			// Each branch sets both background and text colour, so a recycled cell never keeps a
			// look left over from another grade.
			holder.tvNj.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
			holder.tvNj.setTextColor(Color.WHITE);
		}else{
			holder.tvNj.setBackgroundColor(context.getResources().getColor(R.color.page_bg));
			holder.tvNj.setTextColor(Color.parseColor("#666666"));
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tvNj;
	}
}
