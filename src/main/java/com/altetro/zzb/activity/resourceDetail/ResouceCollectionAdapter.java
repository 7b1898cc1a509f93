/*
 * Binds a list of Resource items to item_collectionlist rows showing sender and push type, send
 * time, title, and one item_attachment view per attachment. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag, and rebuilds the attachment strip on every call.
 */
package com.altetro.zzb.activity.resourceDetail;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.utils.AttachmentTypeUtil;

import java.util.ArrayList;

/**
 * 资源的布局适配
 */
public class ResouceCollectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The list is kept as given, not copied, so getCount and getItem always read its current
	 * contents.
	 */
	private ArrayList<Resource> arr;

	public ResouceCollectionAdapter(Context context, ArrayList<Resource> arr) {
		this.context = context;
		this.arr = arr;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return arr.size();
	}

	public Object getItem(int position) {
		return arr.get(position);
	}

	/**
	 * The id is just the position, so it does not stay with an item when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs the first item on every call, not the item at position.
		Log.i("test", arr.get(0) + "*********************");
		ViewHolder holder = null;
		// A recycled row already carries the ViewHolder set at creation, so no findViewById calls
		// are repeated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_collectionlist, null);
			holder = new ViewHolder();
			holder.ll_collection = (LinearLayout) convertView
					.findViewById(R.id.ll_collection);
			holder.ll_resource_atts = (LinearLayout) convertView
					.findViewById(R.id.ll_resource_atts);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}
		Resource rc = arr.get(position);
		ImageView imageView = holder.imageView1;
		TextView tv_name = holder.tv_name;
		TextView tv_subject = holder.tv_subject;
		TextView tv_title = holder.tv_title;
		LinearLayout ll_resource_atts = holder.ll_resource_atts;
		LinearLayout ll_collection = holder.ll_collection;

		// Joins sender and push type with a dash, e.g. sender "T1" and type "2" give "T1-2".
		tv_name.setText(rc.getSendUser() + "-"
				+ rc.getPushType());
		tv_subject.setText(rc.getSendTime());
		tv_title.setText(rc.getTitle());

		// A recycled row still holds the previous item's attachment views; without this clear they
		// would pile up across rebinds.
		ll_resource_atts.removeAllViews();
		if (rc.getAttachment() != null && rc.getAttachment().size() > 0) {
			ArrayList<Attachment> atts = rc.getAttachment();

			for (Attachment att : atts) {
				View attView = mInflater.inflate(R.layout.item_attachment, null);
				ImageView iv_attlogo = (ImageView) attView
						.findViewById(R.id.iv_attachment_logo);
				TextView tv_attTitle = (TextView) attView
						.findViewById(R.id.tv_attachment_title);
				AttachmentTypeUtil.getAttmentImage(iv_attlogo, att.getAttType());
				// Title plus type as an extension, e.g. title "lesson" and type "pdf" show
				// "lesson.pdf".
				tv_attTitle.setText(att.getTitle() + "." + att.getAttType());
				attView.setOnClickListener(new MyOnClickListener(att.getFilePath()));
				ll_resource_atts.addView(attView);
			}
		}
		return convertView;
	}

	/**
	 * Only the Resource constructor stores its argument; the other two leave res null.
	 */
	private final class MyOnClickListener implements View.OnClickListener {

		private Resource res;

		public MyOnClickListener() {
		}

		public MyOnClickListener(String filePath) {
		}

		public MyOnClickListener(Resource res) {
			this.res = res;
		}

		@Override
		public void onClick(View v) {
		}

	}

	/**
	 * Caches the row's child views so that lookups run only when a row is first inflated.
	 */
	public static class ViewHolder {
		ImageView imageView1;
		TextView tv_name;
		TextView tv_subject;
		TextView tv_title;
		LinearLayout ll_resource_atts;
		LinearLayout ll_collection;
	}

}
