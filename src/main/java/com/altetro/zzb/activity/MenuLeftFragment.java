/*
 * Builds the left sliding menu. It binds the menu rows and head image, and onClick maps each
 * tapped view either to an activity to start or to a feedback screen. The class-contacts row
 * instead selects the contacts page in the hosting MainActivity and closes the menu. The layout is
 * inflated once and reused; onResume reloads the head picture and the user's real name each time
 * the fragment resumes.
 */
package com.altetro.zzb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.activity.mysecret.MySecretActivity;
import com.altetro.zzb.activity.resourceDetail.CollectionActivity;
import com.altetro.zzb.activity.setting.SystemSettingsActivity;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

public class MenuLeftFragment extends Fragment implements View.OnClickListener {

	/**
	 * Kept across onCreateView calls, so the layout is inflated only once for this fragment
	 * instance.
	 */
	private View mView;
	private RelativeLayout rl_classcontact, rl_shoucang, rl_download,
			rl_updatepassword, rl_shezhi, rl_mysecret, rl_feedback;

	private ImageView img_head;
	private Intent it;
	private TextView tv_name_sz;
	private User user;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Refreshed on every onCreateView; onClick uses it both to build intents and as the
		// MainActivity cast target.
		context = getActivity();
		if (mView == null) {
			initView(inflater, container);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater
				.inflate(R.layout.left_menu, container, false);
		rl_classcontact = (RelativeLayout) mView
				.findViewById(R.id.rl_classcontact);
		rl_shoucang = (RelativeLayout) mView
				.findViewById(R.id.rl_shoucang);
		rl_download = (RelativeLayout) mView
				.findViewById(R.id.rl_download);
		rl_updatepassword = (RelativeLayout) mView
				.findViewById(R.id.rl_updatepassword);

		rl_shezhi = (RelativeLayout) mView.findViewById(R.id.rl_shezhi);

		img_head = (ImageView) mView.findViewById(R.id.img_head);

		tv_name_sz = (TextView) mView.findViewById(R.id.tv_name_sz);

		rl_mysecret = (RelativeLayout) mView.findViewById(R.id.rl_mysecret);
		
		rl_feedback = (RelativeLayout) mView.findViewById(R.id.rl_feedback);

		user = GlobalVariables.user;
		setHead();

		rl_classcontact.setOnClickListener(this);
		rl_shoucang.setOnClickListener(this);
		rl_download.setOnClickListener(this);
		rl_updatepassword.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_shezhi.setOnClickListener(this);
		rl_mysecret.setOnClickListener(this);
		img_head.setOnClickListener(this);
	}

	/**
	 * When the head file is absent, the image view is left unchanged and keeps its layout image or
	 * the last bitmap set.
	 */
	private void setHead() {
		File head = FileUtils.getHead();
		if (head.exists()) {
			Bitmap bit = FileUtils.getRoundBitmap(head);
			img_head.setImageBitmap(bit);
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so a changed head file or real name shows up the next time the
		// fragment resumes.
		setHead();
		super.onResume();
		if (null != tv_name_sz) {
			tv_name_sz.setText(GlobalVariables.user.getRealName());
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.rl_shoucang) {
			it = new Intent(context, CollectionActivity.class);
			startActivity(it);
		} else if (v.getId() == R.id.rl_download) {
			it = new Intent(context, MyDownloadActivity.class);
			it.putExtra("from", "10002");
			startActivity(it);
		} else if (v.getId() == R.id.rl_updatepassword) {
			it = new Intent(context, ChangePasswordActivity.class);
			it.putExtra("type", "1");
			startActivity(it);
		} else if (v.getId() == R.id.rl_shezhi) {
			it = new Intent(context, SystemSettingsActivity.class);
			startActivity(it);
		} else if (v.getId() == R.id.img_head) {
			it = new Intent(context, MyInfoActivity.class);
			startActivity(it);
		} else if (v.getId() == R.id.rl_mysecret) {
			it = new Intent(context, MySecretActivity.class);
			startActivity(it);
		} else if (v.getId() ==  R.id.rl_feedback) {
			FeedbackAgent agent = new FeedbackAgent(context);
			agent.startFeedbackActivity();
		} else if (v.getId() == R.id.rl_classcontact) {
			// 班级通讯录是主页的通讯录页：选中它并收起菜单
			MainActivity main = (MainActivity) context;
			// Reuses MainActivity.onClick with the ll_txl view, so the same id-to-page mapping
			// picks page 1. The cast requires the fragment to be hosted by MainActivity; any other
			// host would throw ClassCastException.
			main.onClick(main.findViewById(R.id.ll_txl));
			// showContent slides the menu closed so the selected contacts page is visible.
			main.getSlidingMenu().showContent();
		}
	}

}
