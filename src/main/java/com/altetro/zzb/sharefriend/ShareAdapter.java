/*
 * Supplies the share panel's grid cells from a list of ShareApp. It inflates item_share_app once
 * per cell and reuses the cell through a ViewHolder kept in the view's tag. Each bind also stores
 * the ShareApp in the holder, so a click handler reads the channel from the clicked view's tag
 * rather than by position.
 */
package com.altetro.zzb.sharefriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetro.zzb.R;

import java.util.List;

/**
 * 分享面板的格子：每格一个渠道的图标和名称，格子的 tag 是 ViewHolder（点击时从中取渠道）
 */
public class ShareAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ShareApp> mShareApps;

	public ShareAdapter(Context context, List<ShareApp> shareApps) {
		mInflater = LayoutInflater.from(context);
		mShareApps = shareApps;
	}

	@Override
	public int getCount() {
		return mShareApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mShareApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Attach is false so the grid adds the view itself while the parent's layout params
			// still apply.
			convertView = mInflater.inflate(R.layout.item_share_app, parent, false);
			holder = new ViewHolder();
			holder.iv_share_icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
			holder.tv_share_name = (TextView) convertView.findViewById(R.id.tv_share_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareApp shareApp = mShareApps.get(position);
		// Reset on every bind, because a reused cell may still hold the channel of another
		// position.
		holder.shareApp = shareApp;
		holder.iv_share_icon.setImageResource(shareApp.getIcon());
		holder.tv_share_name.setText(shareApp.getName());
		return convertView;
	}

	public static class ViewHolder {
		ImageView iv_share_icon;
		TextView tv_share_name;
		ShareApp shareApp;

		public ShareApp getShareApp() {
			return shareApp;
		}
	}
}
