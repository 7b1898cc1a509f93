/*
 * Shows the activity_searchimagview layout when created and has no further behaviour of its own.
 */
package com.altetro.zzb.activity.teacher;

import android.app.Activity;
import android.os.Bundle;

import com.altetro.zzb.R;

public class SearchMaxImageActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchimagview);
	}
}
