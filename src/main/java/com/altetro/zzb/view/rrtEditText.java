/*
 * Adds nothing to EditText; with only the two-argument constructor it can be inflated from layouts
 * but not built from a Context alone.
 */
package com.altetro.zzb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, used in layouts as com.altetro.zzb.view.rrtEditText.
 */
public class rrtEditText extends EditText {

	public rrtEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
