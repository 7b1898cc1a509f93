package com.altetro.zzb.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer of the pull-to-refresh lists: a spinner and a hint that follows the state.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final boolean header;
	private final int contentSize;
	private final ProgressBar progressBar;
	private final TextView hintView;
	private State state = State.NONE;
	private CharSequence lastUpdatedLabel;

	/**
	 * @param header true for the pull-down header, false for a footer that loads more
	 */
	public LoadingLayout(Context context, boolean header) {
		super(context);
		this.header = header;
		float density = getResources().getDisplayMetrics().density;
		contentSize = (int) (60 * density);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
		hintView = new TextView(context);
		hintView.setGravity(Gravity.CENTER);
		hintView.setPadding((int) (8 * density), 0, 0, 0);
		addView(hintView);
		setState(State.RESET);
	}

	/** The header shows the label as the time of the last update. */
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		setState(state);
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
		progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		String hint;
		switch (state) {
		case PULL_TO_REFRESH:
			hint = header ? "下拉可以刷新" : "上拉可以加载更多";
			break;
		case RELEASE_TO_REFRESH:
			hint = header ? "松开立即刷新" : "松开立即加载";
			break;
		case REFRESHING:
			hint = header ? "正在刷新..." : "正在加载...";
			break;
		case NO_MORE_DATA:
			hint = "没有更多数据了";
			break;
		default:
			hint = header ? "下拉可以刷新" : "加载更多";
			break;
		}
		if (header && lastUpdatedLabel != null) {
			hint += "\n最后更新：" + lastUpdatedLabel;
		}
		hintView.setText(hint);
	}

	/** The hint fades in as the layout is pulled into view. */
	@Override
	public void onPull(float scaleOfLayout) {
		hintView.setAlpha(Math.min(1f, scaleOfLayout));
	}

	@Override
	public int getContentSize() {
		return contentSize;
	}
}
