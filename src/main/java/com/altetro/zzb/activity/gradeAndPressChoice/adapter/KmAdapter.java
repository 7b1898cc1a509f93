/*
 * Binds a list of Km items to list rows, showing each item's name next to the name of its selected
 * Jc. Rows are inflated once and reused through a ViewHolder stored in the row's tag. The list
 * passed in is used as given, so changes the caller makes to it appear after the adapter is
 * notified.
 */
package com.altetro.zzb.activity.gradeAndPressChoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Km;

import java.util.List;

public class KmAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Km> kmList;
	Context context;
	

	/**
	 * Keeps the caller's list itself rather than a copy, and builds the inflater from the given
	 * context.
	 */
	public KmAdapter(Context ctx, List<Km> kmList) {
		this.context = ctx;
		this.kmList = kmList;
		inflater = LayoutInflater.from(ctx);
	}


	@Override
	public int getCount() {
		return kmList.size();
	}

	@Override
	public Object getItem(int position) {
		return kmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KmAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new KmAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.ww_item_listview_km, null);
			holder.rlItem = (RelativeLayout)convertView.findViewById(R.id.rl_item);
			holder.tvKm = (TextView)convertView.findViewById(R.id.tv_km);
			holder.tvKmJc = (TextView)convertView.findViewById(R.id.tv_km_jc);
			// The holder is stored in the tag so that a recycled row skips the findViewById
			// lookups on its next bind.
			convertView.setTag(holder);
		} else {
			holder = (KmAdapter.ViewHolder) convertView.getTag();
		}
		
		holder.tvKm.setText(kmList.get(position).getName());
		
		if(kmList.get(position).getSelectedJc() != null) {
			holder.tvKmJc.setText(kmList.get(position).getSelectedJc().getName());
		}else{
			holder.tvKmJc.setText("");
		}
		
		return convertView;
	}
	
	
	public class ViewHolder {
		 RelativeLayout rlItem;
		TextView tvKm;
		TextView tvKmJc;
	}
}
