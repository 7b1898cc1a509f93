/*
 * Displays the class number from the "classNum" extra and lets the user share it through one of
 * five rows. onCreate binds the rows to this activity as click listener, builds a Bundle of share
 * parameters whose text comes from ShareTextUtil.getStringClass, and hands it to the ShareSdk
 * instance. onClick then sends each row's id to the matching ShareSdk method. The action bar's
 * home button closes the screen.
 */
package com.altetro.zzb.activity.createclass;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.sharefriend.ShareSdk;
import com.altetro.zzb.sharefriend.ShareTextUtil;

public class ShareClassNumActivity extends Activity implements OnClickListener {

	private TextView tv_classNum;
	private RelativeLayout rl_shortMessage;
	private RelativeLayout rl_weixin;
	private RelativeLayout rl_wxfriend;
	private RelativeLayout rl_yixin;
	private RelativeLayout rl_yxfriend;
	private ShareSdk mShareSdk;
	private Bundle mParams;
	private int mShareType;
	private String classNum;
	private ActionBar actionBar;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_class_num);
		initview();
		tv_classNum = (TextView) findViewById(R.id.tv_classNumShare);
		classNum = getIntent().getStringExtra("classNum");
		// A null, empty or literal "null" extra shows an empty number; the share text below still
		// receives the extra as it came.
		if (classNum == null || classNum.equals("")
				|| classNum.equals("null")) {
			tv_classNum.setText("");
		} else {
			tv_classNum.setText(classNum);
		}

		/**
		 * 初始化分享的参数
		 */

		Bundle params = new Bundle();

		params.putInt("share_type", 0);
		params.putString("share_title", "人人通");
		params.putString("share_text", ShareTextUtil.getStringClass(classNum));
		params.putString("share_web_url",
				"http://share.example/client/app.apk");

		/**
		 * 初始化分享类,这里实在Activity创建的时候触发
		 */
		mShareSdk = ShareSdk.getInstance(this).setShareParams(params);
		actionBar = getActionBar();
		// 设置在Actionbar上显示Logo
		actionBar.setDisplayShowHomeEnabled(true);
		// 设置Actionbar上图标可点击
		actionBar.setHomeButtonEnabled(true);
		// 为APP添加返回键
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initview() {
		rl_shortMessage = (RelativeLayout) findViewById(R.id.rl_shortMessage);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_wxfriend = (RelativeLayout) findViewById(R.id.rl_wxfriend);
		rl_yixin = (RelativeLayout) findViewById(R.id.rl_yixin);
		rl_yxfriend = (RelativeLayout) findViewById(R.id.rl_yxfriend);

		rl_shortMessage.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_wxfriend.setOnClickListener(this);
		rl_yixin.setOnClickListener(this);
		rl_yxfriend.setOnClickListener(this);
	}

	// 这是点击Actionbar上面的logo的触发事件
		@Override
		public boolean onOptionsItemSelected(MenuItem mi) {
			// Home finishes the activity, but the event still goes on to the superclass, whose
			// result is returned.
			if (mi.getItemId() == android.R.id.home) {
				finish();
			}
			return super.onOptionsItemSelected(mi);
		}

	@Override
	public void onClick(View v) {
		// Ids other than the five rows fall through and do nothing.
		switch (v.getId()) {
		case R.id.rl_shortMessage:
			mShareSdk.shareBySms();
			break;
		case R.id.rl_weixin:
			mShareSdk.shareByWeChatFriends();
			break;
		case R.id.rl_wxfriend:
			mShareSdk.shareByWeChatFriendsCircle();
			break;
		case R.id.rl_yixin:
			mShareSdk.shareByEasyChatFriends();
			break;
		case R.id.rl_yxfriend:
			mShareSdk.shareByEasyChatFriendsCircle();
			break;
		}
	}

}
