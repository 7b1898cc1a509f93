/*
 * Wraps PullToRefreshListView behind a two-callback listener: a pull at the top becomes onRefresh
 * and a footer load becomes onMore. The caller ends each of them with RefreshComplete or
 * notifyDidMore. The footer and header switches only change visibility or pull-refresh, not the
 * auto-fetch flag.
 */
package com.altetro.zzb.view.pushlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.altetro.zzb.view.PullToRefreshBase;
import com.altetro.zzb.view.PullToRefreshListView;

/**
 * A pull-down list: pulling the list down at its top calls onRefresh, and with auto fetch on, a
 * scroll that stops at the end of the list (or a tap on the footer) calls onMore.
 */
public class PullDownView extends PullToRefreshListView {

	public interface OnPullDownListener {

		void onRefresh();

		void onMore();
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullDownListener(final OnPullDownListener listener) {
		// One OnRefreshListener serves both directions, so a later call replaces both callbacks at
		// once.
		setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onMore();
			}
		});
	}

	public ListView getListView() {
		return getRefreshableView();
	}

	/** Ends the pull-down refresh. */
	public void RefreshComplete() {
		onPullDownRefreshComplete();
	}

	/** Ends the loading of more rows. */
	public void notifyDidMore() {
		// This also resets the footer from REFRESHING; until then no further onMore can fire.
		onPullUpRefreshComplete();
	}

	/**
	 * @param index onMore is called when a scroll stops with one of the last index rows (the
	 *            footer included) in view
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		setScrollLoadEnabled(enable);
		// Unlike the flag, the offset is stored even when enable is false and applies once auto
		// fetch is turned on.
		scrollLoadOffset = index;
	}

	public void setHideFooter() {
		// A hidden footer blocks every load, including the one after an idle scroll, even while
		// auto fetch is on.
		setLoadMoreShown(false);
	}

	public void setShowFooter() {
		setLoadMoreShown(true);
	}

	public void setHideHeader() {
		setPullRefreshEnabled(false);
	}

	public void setShowHeader() {
		setPullRefreshEnabled(true);
	}
}
