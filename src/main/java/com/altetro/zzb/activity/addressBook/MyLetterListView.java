/*
 * Draws the 27 index labels in equal vertical slots and maps touches back to a slot. The only
 * shared state is choose. onTouchEvent sets it from the finger's Y position, tells the listener
 * and the overlay only when the slot changes, and calls invalidate so that onDraw repaints the
 * highlight. Lifting or cancelling the touch resets choose to -1 and hides the overlay.
 */
package com.altetro.zzb.activity.addressBook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z and "#" bar beside the address book. Touching or sliding over a letter passes it to the
 * listener and shows it in the overlay TextView until the finger is lifted.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {

		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/** Index of the touched letter, -1 when the bar is not touched. */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float maxTextSize;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is the upper bound on label size: 12sp in pixels, for example 36px at a
		// scaledDensity of 3.
		maxTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(0x30000000);
		}
		// Each letter gets height/27 pixels. At a height of 540 that is 20px, and the size is
		// capped at 80% of it (16px) so that labels on a short bar do not overlap.
		float single = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(maxTextSize, single * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#2fbdfc") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// ascent is negative, so this puts the baseline where the text's ascent-to-descent box
			// is centred inside slot i.
			float y = single * i + (single - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// This is the slot arithmetic in reverse: y=100 on a 540px bar gives 100/540*27 = 5.0,
			// which is index 5, "F". The clamp keeps a finger slid above the top on "A" and one
			// slid below the bottom on "#".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(index, LETTERS.length - 1));
			// Moving within one slot fires no repeated callbacks.
			if (index != choose) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true, including for the down event, keeps the following move and up events
		// coming to this view.
		return true;
	}
}
