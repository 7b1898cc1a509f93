package com.altetro.zzb.activity.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.Attachment;

import java.util.ArrayList;

/**
 * Lists attachments as rows with a checkbox and a title, and the checked state lives in each
 * Attachment object. A tap on a checkbox flips that object's flag, so the current selection can be
 * read back from the list returned by getArr.
 */
public class TeacherMessageSendAdapter extends BaseAdapter {
	private LayoutInflater lf;
	private Context context;
	private ArrayList<Attachment> arrayList;
	
	/**
	 * Leaves the context, list and inflater null; rows can only be built after the other
	 * constructor has run.
	 */
	public TeacherMessageSendAdapter() {
		super();
	}

	public TeacherMessageSendAdapter(Context context,ArrayList<Attachment> arrayList) {
		super();
		this.context = context;
		this.arrayList=arrayList;
		lf = LayoutInflater.from(context);
	}

	public ArrayList<Attachment> getArr() {
		return arrayList;
	}

	public void setArr(ArrayList<Attachment> arr) {
		this.arrayList = arr;
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the cached holder from the tag when Android passes a recycled row; otherwise it
	 * inflates the row and caches its child views.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = lf.inflate(R.layout.item_coursewarelist, null);
			holder = new ViewHolder();
			holder.cb_courseware=(CheckBox) view.findViewById(R.id.cb_courseware);
			holder.Iv_attachment=(ImageView) view.findViewById(R.id.Iv_attachment);
			holder.tv_courseware=(TextView) view.findViewById(R.id.tv_courseware);
			view.setTag(holder);
		}
		final Attachment att=arrayList.get(position);
		holder.tv_courseware.setText(att.getTitle());
		// The box is set from the model on every bind because a recycled row still shows the last
		// item's state.
		holder.cb_courseware.setChecked(att.isCheck());
		// A new listener is made on each bind so that it holds this position's attachment and not
		// the one the recycled row last showed. The click has already toggled the box, so flipping
		// the flag keeps the model equal to what is on screen.
		holder.cb_courseware.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
					{
				if (att.isCheck()) {
					att.setCheck(false);
				}else{
					att.setCheck(true);
				}
					}
		});
		return view;
	}

	
	static class ViewHolder {
		CheckBox cb_courseware;
		ImageView Iv_attachment;
		TextView tv_courseware;
	}
}
