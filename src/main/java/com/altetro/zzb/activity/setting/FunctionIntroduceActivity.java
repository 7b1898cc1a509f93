/*
 * Static help screen: a TextView built in code lists the app's features for parents, teachers,
 * class circle, contacts and teaching resources. The home icon in the action bar finishes the
 * activity. The MobclickAgent calls in onResume and onPause must stay paired so that Umeng records
 * the page session.
 */
package com.altetro.zzb.activity.setting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 功能介绍
 */
public class FunctionIntroduceActivity extends Activity {
	private ActionBar actionBar;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("功能介绍");
		TextView tv_content = new TextView(this);
		// Converts 16dp to pixels, for example 32px at density 2, because setPadding takes pixels.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		tv_content.setPadding(padding, padding, padding, padding);
		tv_content.setTextSize(16);
		// Line height becomes 1.3 times the font's normal spacing, with no extra pixels added.
		tv_content.setLineSpacing(0, 1.3f);
		tv_content.setText("家长：查看老师推送的预习、复习资源和作业，标记完成、记笔记、给老师反馈，收藏和下载资源。\n"
				+ "老师：向班级发布消息和资源，查看并回复家长的反馈。\n"
				+ "班级圈：发布文字和图片，评论、点赞。\n"
				+ "通讯录：查看班级通讯录，添加联系人。\n"
				+ "教学资源：浏览校本资源和班级资源，下载后打开查看。");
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
