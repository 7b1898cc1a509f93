/*
 * Declares the refresh states a loading layout moves through, with accessors for its state, pull
 * progress and content size.
 */
package com.altetro.zzb.view;

public interface ILoadingLayout {

	public static enum State {

		NONE,

		RESET,

		PULL_TO_REFRESH,

		RELEASE_TO_REFRESH,

		REFRESHING,

		@Deprecated
		LOADING, NO_MORE_DATA
	}

	public State getState();

	public void setState(State state);

	public void onPull(float scaleOfLayout);

	public int getContentSize();
}
