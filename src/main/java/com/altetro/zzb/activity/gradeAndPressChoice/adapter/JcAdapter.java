/*
 * Binds textbook (Jc) items to list rows, each with a name label and a CheckBox. The adapter only
 * reads each item's isChecked flag. To change a selection, update the Jc objects in the shared
 * list and call notifyDataSetChanged. A ViewHolder stored in the row's tag avoids repeated view
 * lookups when rows are recycled.
 */
package com.altetro.zzb.activity.gradeAndPressChoice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Jc;

import java.util.List;

/**
 * 教材列表：每行显示教材名称和是否选中
 */
public class JcAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Jc> jcList;
	Context context;

	public JcAdapter(Context ctx, List<Jc> jcList) {
		this.context = ctx;
		this.jcList = jcList;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return jcList.size();
	}

	@Override
	public Object getItem(int position) {
		return jcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JcAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new JcAdapter.ViewHolder();
			// With a null root, the layout params of the row's XML root are ignored.
			convertView = inflater.inflate(R.layout.ww_item_listview_jc, null);
			holder.tvJc = (TextView)convertView.findViewById(R.id.tv_jc);
			holder.cbJc = (CheckBox)convertView.findViewById(R.id.cb_jc);
			convertView.setTag(holder);
		} else {
			holder = (JcAdapter.ViewHolder) convertView.getTag();
		}

		holder.tvJc.setText(jcList.get(position).getName());

		boolean checked = jcList.get(position).getIsChecked();
		holder.cbJc.setChecked(checked);
		// Both colours have to be set, because a recycled row may still carry the blue of an item
		// that was checked before.
		if(checked) {
			holder.tvJc.setTextColor(Color.parseColor("#2fbdfc"));
		}else{
			holder.tvJc.setTextColor(Color.parseColor("#666666"));
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tvJc;
		CheckBox cbJc;
	}
}
