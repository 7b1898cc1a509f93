/*
 * Builds the profile tab once per fragment instance and caches the inflated view in mView, so
 * later onCreateView calls return the same tree. It fills the name, the account and the class row
 * from the shared GlobalVariables.user. It loads a round avatar through FileUtils when the head
 * file exists. A single onClick routes every row by view id to its screen, to the feedback screen,
 * or to a logout dialog. isAddbjq records whether the user has a class, which decides whether the
 * class row opens sharing or binding, and onActivityResult re-reads it after binding returns with
 * request code 200.
 */
package com.altetro.zzb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.createclass.ShareClassNumActivity;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.activity.mysecret.MySecretActivity;
import com.altetro.zzb.activity.resourceDetail.CollectionActivity;
import com.altetro.zzb.activity.setting.SystemSettingsActivity;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

/**
 * "Me" tab, for every role. Shows name, account, class and avatar, and sends each row's tap to its
 * screen.
 */
public class StudentlCenterFragment extends Fragment implements View.OnClickListener {
	private Intent it;
	private Context context;
	private RelativeLayout rl_shezhi,rl_shoucang,rl_download,rl_updatepassword,rl_mysecret,rl_feedback,rl_zhuxiao,rl_img_head,rl_updateClassNum;
	private TextView tv_name_sz,tv_account,tv_updateClassNumContent;
	private User user;
	private SharedPreferences sp;
	// 头像
	private ImageView img_head;
	private View mView;
	/**
	 * True when the user has a class. It is set in initView and onActivityResult and read only by
	 * the class-row click.
	 */
	private boolean isAddbjq = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The view is inflated and wired only on the first call, so listeners and texts are not
		// set up twice.
		if(mView == null){
			initView(inflater, container);
		}
		return mView;
	}
	
	private void initView(LayoutInflater inflater, ViewGroup container){
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.rrt_myinfo_activity, container, false);
		rl_shoucang=(RelativeLayout)mView.findViewById(R.id.rl_shoucang);
		rl_download= (RelativeLayout)mView.findViewById(R.id.rl_download); 
		rl_updatepassword= (RelativeLayout)mView.findViewById(R.id.rl_updatepassword);
		rl_shezhi=(RelativeLayout)mView.findViewById(R.id.rl_shezhi);
		rl_img_head=(RelativeLayout)mView.findViewById(R.id.img_head);
		rl_updateClassNum=(RelativeLayout)mView.findViewById(R.id.rl_updateClassNum);
		tv_name_sz=(TextView)mView.findViewById(R.id.tv_name_sz);
		tv_account=(TextView)mView.findViewById(R.id.tv_account);
		tv_updateClassNumContent=(TextView)mView.findViewById(R.id.tv_updateClassNumContent);
		rl_mysecret=(RelativeLayout)mView.findViewById(R.id.rl_mysecret);
		rl_feedback=(RelativeLayout)mView.findViewById(R.id.rl_feedback);
		rl_zhuxiao=(RelativeLayout)mView.findViewById(R.id.rl_zhuxiao);
		img_head = (ImageView)mView.findViewById(R.id.mime_img);
		
		user = GlobalVariables.user;
		// The class row shows the share prompt only when the class number is non-null and the
		// class ID is neither empty nor the text "null". For example, a class ID of "null" gives
		// the join prompt and leaves isAddbjq false.
		if(user.getClassNum()!=null&&!user.getClassID().equals("")&&!user.getClassID().equals("null")){
			isAddbjq = true;
			tv_updateClassNumContent.setText("班级号："+user.getClassNum()+"。请分享到小伙伴哦~");
		}else{
			tv_updateClassNumContent.setText("您还未加入班级圈，点击我加入哦~");
			isAddbjq = false;
		}
		
		if(user!=null){
			tv_name_sz.setText(user.getRealName());
		}
		// The account is set only when it is non-empty, so otherwise the layout's default text
		// stays.
		if(!"".equals(user.getAccount())&&user.getAccount()!=null){
			tv_account.setText(user.getAccount());
		}
		
		setHead();
		rl_shoucang.setOnClickListener(this);
		rl_download.setOnClickListener(this);
		rl_updatepassword.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_shezhi.setOnClickListener(this);
		rl_mysecret.setOnClickListener(this);
		rl_zhuxiao.setOnClickListener(this);
		rl_img_head.setOnClickListener(this);
		rl_updateClassNum.setOnClickListener(this);
	}	
	
	/**
	 * With no head file the method returns early, so the image view keeps whatever the layout gave
	 * it.
	 */
	private void setHead() {
		File head = FileUtils.getHead();
		if (!head.exists()) {
			return;
		}
		Bitmap bit = FileUtils.getRoundBitmap(head);
		img_head.setImageBitmap(bit);
	}
	
	@Override
	public void onResume() {
		// The avatar and name are re-read on every resume, so changes made while another screen
		// was on top show on return. The null check skips the name until initView has bound the
		// view.
		setHead();
		super.onResume();
		if(tv_name_sz != null){
			tv_name_sz.setText(GlobalVariables.user.getRealName());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each branch compares the tapped view's id. The avatar row is registered under
		// R.id.img_head, which is why it matches that branch.
		if(v.getId() == R.id.rl_shoucang){
			it=new Intent(context, CollectionActivity.class);
			startActivity(it);
		}else if(v.getId() == R.id.rl_download){
			it=new Intent(context, MyDownloadActivity.class);
			// The "from" and "type" extras are plain strings whose meaning is read by the target
			// screens.
			it.putExtra("from","10002");
			startActivity(it);
		}else if(v.getId() == R.id.rl_updatepassword){
			it=new Intent(context, ChangePasswordActivity.class);
			it.putExtra("type","1");
			startActivity(it);
		}else if(v.getId() == R.id.rl_shezhi){
			it=new Intent(context, SystemSettingsActivity.class);
			startActivity(it);
		}else if(v.getId() == R.id.img_head){
			it=new Intent(context, MyInfoActivity.class);
			startActivity(it);
		}else if(v.getId() == R.id.rl_mysecret){
			it=new Intent(context, MySecretActivity.class);
			startActivity(it);
		}else if(v.getId() == R.id.rl_feedback){
			FeedbackAgent agent = new FeedbackAgent(context);
			agent.startFeedbackActivity();
		}else if(v.getId() == R.id.rl_zhuxiao){
			
			// Logout asks for confirmation first. Cancel only closes the dialog, and only the yes
			// button changes stored state.
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.ww_dialog_layout_ios_green);
			Window window = dialog.getWindow();
			Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
			Button btnYes = (Button) window.findViewById(R.id.btn_yes);

			TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
			TextView tvContent = (TextView) window.findViewById(R.id.tv_content);

			btnYes.setText("确认");
			btnCancel.setText("取消");
			tvTitle.setText("友情提示");
			tvContent.setText("亲~确定注销当前账号吗？");


			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// This clears isAutoLogin in the "config" preferences, where commit writes
					// synchronously before LoginActivity is started. The hosting activity is not
					// finished here.
					sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("isAutoLogin",false);
					edit.commit();
					Intent it=new Intent(context, LoginActivity.class);
					startActivity(it);
					
					dialog.cancel();
				}
			});
			dialog.show();
		}else if(v.getId() == R.id.rl_updateClassNum){
			// Joined users share their class number. Others go to BindclassActivity with the
			// account, an empty password and the user id, started for result 200.
			if(isAddbjq){
				Intent it = new Intent(context, ShareClassNumActivity.class);
				it.putExtra("classNum", user.getClassNum());
				startActivity(it);
			}else{
				Intent it=new Intent(context, BindclassActivity.class);
				it.putExtra("account", user.getAccount());
				it.putExtra("password", "");
				it.putExtra("userId", user.getUserId());
				startActivityForResult(it, 200);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, and resultCode is ignored. The row is rebuilt from the
		// same user object, so it changes only if that object's class number has changed.
		if(requestCode == 200){
			if(user.getClassNum()!=null&&!user.getClassNum().equals("")&&!user.getClassNum().equals("null")){
				isAddbjq = true;
				tv_updateClassNumContent.setText("班级号："+user.getClassNum()+"。请分享到小伙伴哦~");
			}else{
				isAddbjq = false;
				tv_updateClassNumContent.setText("您还未加入班级圈，点击我加入哦~");
			}
		}
	}
}
