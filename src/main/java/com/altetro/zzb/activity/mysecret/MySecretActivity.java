/*
 * Screen that shows a fixed, centred placeholder message in a TextView built in code rather than
 * from a layout. The action bar's home icon works as an up button that simply finishes the
 * activity. onResume and onPause report the page session to Umeng's MobclickAgent, and those two
 * calls must stay paired.
 */
package com.altetro.zzb.activity.mysecret;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 我的秘密
 */
public class MySecretActivity extends Activity {
	private ActionBar actionBar;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的秘密");
		TextView tv_content = new TextView(this);
		tv_content.setGravity(Gravity.CENTER);
		// The size 16 is in sp, which is TextView's default unit.
		tv_content.setTextSize(16);
		tv_content.setText("亲~暂无秘密！");
		setContentView(tv_content);

		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
