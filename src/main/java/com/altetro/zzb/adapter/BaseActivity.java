package com.altetro.zzb.adapter;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base class of the courseware screens: an Activity with a toast helper.
 */
public class BaseActivity extends Activity {

	/** 显示提示 */
	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}
}
