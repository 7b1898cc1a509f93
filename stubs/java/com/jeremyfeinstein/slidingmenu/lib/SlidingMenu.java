// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), not the real one: written from MainActivity's calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that holds the behind view (the menu) under the content. showMenu() shows the
 * menu on the left and moves the content right, so that only the behind offset of the content
 * stays on screen, with the shadow at its edge and darkened by the fade degree. A tap on that part
 * of the content, showContent(), toggle() or the back key (SlidingFragmentActivity) hide the menu
 * again. There is no swiping (the app sets TOUCHMODE_NONE) and no animation.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final View mShadow;
	private final FrameLayout mAbove;
	private final View mCover;
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mShadow = new View(context);
		mAbove = new FrameLayout(context);
		// Lies over the content while the menu shows: it takes the tap that closes the menu.
		mCover = new View(context);
		mCover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		mAbove.addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		place();
	}

	/** The content, under the cover. */
	public void setContent(View view) {
		mAbove.removeViews(0, mAbove.getChildCount() - 1);
		mAbove.addView(view, 0);
	}

	/** The menu. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	/** The menu is always on the left, the only mode the app uses. */
	public void setMode(int mode) {
	}

	/** The content is never swiped, which is TOUCHMODE_NONE, the only touch mode the app uses. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		mShadow.requestLayout();
		place();
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	/** The width of the content left on screen beside the open menu; the menu takes the rest. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
		mBehind.requestLayout();
		place();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		place();
	}

	public void showMenu() {
		mMenuShowing = true;
		place();
	}

	public void showContent() {
		mMenuShowing = false;
		place();
	}

	public void toggle() {
		mMenuShowing = !mMenuShowing;
		place();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	private void place() {
		int visibility = mMenuShowing ? View.VISIBLE : View.GONE;
		float open = mMenuShowing ? getWidth() - mBehindOffset : 0;
		mBehind.setVisibility(visibility);
		mShadow.setVisibility(visibility);
		mCover.setVisibility(visibility);
		mAbove.setTranslationX(open);
		mShadow.setTranslationX(open - mShadow.getLayoutParams().width);
		mCover.setBackgroundColor(Color.argb((int) (mFadeDegree * 255), 0, 0, 0));
	}
}
