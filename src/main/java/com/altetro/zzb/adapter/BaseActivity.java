package com.altetro.zzb.adapter;

import android.app.Activity;
import android.widget.Toast;

/**
 * This is an empty base class that adds nothing to Activity.
 */
public class BaseActivity extends Activity {

	/** 显示提示 */
	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}
}
