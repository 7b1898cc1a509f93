/*
 * Adds a load-more footer to the pull-to-refresh ListView. An idle scroll near the end and a tap
 * on the footer both go through startScrollLoad, which marks the footer REFRESHING and calls
 * onPullUpToRefresh. That state is the only guard against a repeated load, so each load must end
 * with onPullUpRefreshComplete to put the footer back to RESET. isReadyForPullDown and
 * isReadyForPullUp tell the base class when the list sits exactly at its top or bottom edge.
 */
package com.altetro.zzb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.altetro.zzb.view.ILoadingLayout.State;

/**
 * A ListView with pull-to-refresh. With scroll-load on, a footer row at the end of the list loads
 * the next page (onPullUpToRefresh) when a scroll stops at the end of the list or the row is
 * tapped.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private LoadingLayout loadMoreLayout;
	private boolean scrollLoadEnabled;
	/** A scroll that stops with one of the last scrollLoadOffset rows (footer included) in view loads more. */
	protected int scrollLoadOffset = 1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadMoreLayout = new LoadingLayout(context, false);
		loadMoreLayout.setVisibility(View.GONE);
		loadMoreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startScrollLoad();
			}
		});
		// The wrapper takes no height while the footer is hidden.
		FrameLayout footerWrapper = new FrameLayout(context);
		footerWrapper.addView(loadMoreLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, loadMoreLayout.getContentSize()));
		// Passing false keeps the footer out of item clicks and selection, so a tap reaches it
		// only through its own click listener.
		refreshableView.addFooterView(footerWrapper, null, false);
		refreshableView.setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
		// Sets both the idle-scroll trigger and the footer. setLoadMoreShown alone only changes
		// visibility, so a shown footer can still be tapped while scroll-load is off.
		setLoadMoreShown(scrollLoadEnabled);
	}

	protected void setLoadMoreShown(boolean shown) {
		loadMoreLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (loadMoreLayout.getState() == State.REFRESHING) {
			loadMoreLayout.setState(State.RESET);
		}
	}

	private void startScrollLoad() {
		if (loadMoreLayout.getVisibility() == View.VISIBLE && loadMoreLayout.getState() != State.REFRESHING
				&& !isPullRefreshing() && refreshListener != null) {
			// The state is set before calling out, so a second trigger during the callback sees
			// REFRESHING and does nothing.
			loadMoreLayout.setState(State.REFRESHING);
			refreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ListView lv = refreshableView;
		int rows = lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
		// Example: 10 data rows, no headers and the footer give getCount 11. With scrollLoadOffset
		// 1 the last visible position must reach 10, the footer itself; with 3 it needs position
		// 8. The rows > 0 check keeps an empty list from loading.
		if (scrollState == SCROLL_STATE_IDLE && scrollLoadEnabled && rows > 0
				&& lv.getLastVisiblePosition() >= lv.getCount() - scrollLoadOffset) {
			startScrollLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = refreshableView;
		if (lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = refreshableView;
		if (lv.getChildCount() == 0) {
			return true;
		}
		// getCount includes the footer, so the list counts as ready only when the footer row is
		// the last one shown and its bottom lies inside the bottom padding.
		return lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
