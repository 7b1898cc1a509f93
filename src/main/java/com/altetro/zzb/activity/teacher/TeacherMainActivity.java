/*
 * Hosts the teacher home screen: a four-page ViewPager of fragments under a bottom bar of four
 * tappable sections, which both choose a page and show which page is current. onCreate binds the
 * bar views first and then builds the pager, because the page listener installed there calls
 * buttonImageView, which uses those views. Tapping a section calls setCurrentItem, the pager
 * reports the new page through onPageSelected, and buttonImageView then repaints every icon and
 * label, so taps and swipes share one highlight path. Back brings up the home screen, and resume
 * and pause are reported to an analytics agent.
 */
package com.altetro.zzb.activity.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.addressBook.ContactInfoFragment;
import com.altetro.zzb.activity.classring.ClassRingFragment;
import com.altetro.zzb.activity.teacher.fragment.TeacherCenterFragment;
import com.altetro.zzb.activity.teacher.fragment.TeacherStudentFragment;
import com.altetro.zzb.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeacherMainActivity extends FragmentActivity implements View.OnClickListener{

	
	// ------------------viewpager
	private ViewPager vp_component;
	/**
	 * Holds the four page fragments in bar order, index 0 to 3; the adapter serves pages straight
	 * from this list, so its order must match the index values used in onClick and
	 * buttonImageView.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;

	// ---------------------底部按钮
	private LinearLayout ll_study, ll_txl, ll_classqu,ll_personalinformatio;

	private ImageButton ibtn_teacherstudent, ibtn_banjiquan,
			ibtn_txl,ibtn_personalinformatio;

	// ---------------------底部转换按钮
	private TextView tv_study, tv_txl, tv_classqu,tv_personalinformatio;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_homepager);
		
		
		
		// initview must run before initViewPager, since the page listener set there calls
		// buttonImageView, which dereferences the button and label fields bound here.
		initview();
		initViewPager();
	}

	private void initViewPager() {
		vp_component = (ViewPager) findViewById(R.id.vp_messagecontent);
		// With four pages, a limit of 4 keeps every other page alive from any position, so no page
		// is torn down when the user moves between tabs.
		vp_component.setOffscreenPageLimit(4);
		TeacherStudentFragment tab1 = new TeacherStudentFragment();
		ContactInfoFragment tab2 = new ContactInfoFragment();
		ClassRingFragment tab3 = new ClassRingFragment();
		TeacherCenterFragment tab4 = new TeacherCenterFragment();

		mFragments.add(tab1);
		mFragments.add(tab2);
		mFragments.add(tab3);
		mFragments.add(tab4);

		// getItem is only asked for a page the fragment manager does not already hold, and it
		// hands back the prebuilt instance at that index; getCount of 4 bounds the valid positions
		// to 0 through 3.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		vp_component.setAdapter(mAdapter);

		vp_component
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Fires both for swipes and for setCurrentItem calls from onClick, keeping
						// the bar in step with the visible page.
						buttonImageView(arg0);
					}
				});
	}

	private void initview() {
		ll_study = (LinearLayout) findViewById(R.id.ll_study);
		ll_txl = (LinearLayout) findViewById(R.id.ll_txl);
		ll_classqu = (LinearLayout) findViewById(R.id.ll_classqu);
		ll_personalinformatio = (LinearLayout) findViewById(R.id.ll_personalinformatio);

		ibtn_teacherstudent = (ImageButton) findViewById(R.id.ibtn_homepage);
		ibtn_banjiquan = (ImageButton) findViewById(R.id.ibtn_banjiquan);
		ibtn_txl = (ImageButton) findViewById(R.id.ibtn_txl);
		ibtn_personalinformatio = (ImageButton) findViewById(R.id.ibtn_personalinformatio);
		
		//-----------第一次进来，我的学生按钮默认
		ibtn_teacherstudent.setBackgroundResource(R.drawable.addfriend_icon_qucikgroup);

		tv_study = (TextView) findViewById(R.id.tv_study);
		tv_txl = (TextView) findViewById(R.id.tv_txl);
		tv_personalinformatio = (TextView) findViewById(R.id.tv_personalinformatio);
		tv_classqu = (TextView) findViewById(R.id.tv_classqu);
		tv_study.setText("师生圈");

		ll_study.setOnClickListener(this);
		ll_txl.setOnClickListener(this);
		ll_classqu.setOnClickListener(this);
		ll_personalinformatio.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Each section maps to a fixed page index, and the bar is not repainted here but through
		// onPageSelected. Tapping the section of the page already showing changes nothing, as the
		// pager reports no new selection.
		switch (v.getId()) {
		case R.id.ll_study:
			vp_component.setCurrentItem(0);
			break;
		case R.id.ll_txl:
			vp_component.setCurrentItem(1);
			break;
		case R.id.ll_classqu:
			vp_component.setCurrentItem(2);
			break;
		case R.id.ll_personalinformatio:
			vp_component.setCurrentItem(3);
			break;
		}
	}

	/**
	 * Repaints the whole bar for one page index: the chosen section gets its pressed icon and the
	 * pressed text colour, and every other section its normal icon and colour. Each branch sets
	 * all eight views so no earlier highlight lingers, and an index outside 0 to 3 matches no
	 * branch and leaves the bar as it was. For example, index 2 swaps in the pressed class-ring
	 * icon and gives only tv_classqu the pressed colour.
	 */
	public void buttonImageView(int button) {
		if (button == 0) {
			ibtn_teacherstudent.setBackgroundResource(R.drawable.addfriend_icon_qucikgroup);
			ibtn_txl.setBackgroundResource(R.drawable.txl_onclick);
			ibtn_banjiquan.setBackgroundResource(R.drawable.classqu);
			ibtn_personalinformatio.setBackgroundResource(R.drawable.personalinformatin_nomal);
			tv_study.setTextColor(tv_study.getResources().getColor(R.color.buttomcolorpress));
			tv_txl.setTextColor(tv_txl.getResources().getColor(R.color.buttomcolor));
			tv_classqu.setTextColor(tv_classqu.getResources().getColor(R.color.buttomcolor));
			tv_personalinformatio.setTextColor(tv_personalinformatio.getResources().getColor(R.color.buttomcolor));
		} else if (button == 1) {
			ibtn_teacherstudent.setBackgroundResource(R.drawable.xff_gray);
			ibtn_txl.setBackgroundResource(R.drawable.txl_press);
			ibtn_banjiquan.setBackgroundResource(R.drawable.classqu);
			ibtn_personalinformatio.setBackgroundResource(R.drawable.personalinformatin_nomal);
			tv_study.setTextColor(tv_study.getResources().getColor(R.color.buttomcolor));
			tv_txl.setTextColor(tv_txl.getResources().getColor(R.color.buttomcolorpress));
			tv_classqu.setTextColor(tv_classqu.getResources().getColor(R.color.buttomcolor));
			tv_personalinformatio.setTextColor(tv_personalinformatio.getResources().getColor(R.color.buttomcolor));
		} else if (button == 2) {
			ibtn_teacherstudent.setBackgroundResource(R.drawable.xff_gray);
			ibtn_txl.setBackgroundResource(R.drawable.txl_onclick);
			ibtn_banjiquan.setBackgroundResource(R.drawable.classqupress);
			ibtn_personalinformatio.setBackgroundResource(R.drawable.personalinformatin_nomal);
			tv_study.setTextColor(tv_study.getResources().getColor(R.color.buttomcolor));
			tv_txl.setTextColor(tv_txl.getResources().getColor(R.color.buttomcolor));
			tv_classqu.setTextColor(tv_classqu.getResources().getColor(R.color.buttomcolorpress));
			tv_personalinformatio.setTextColor(tv_personalinformatio.getResources().getColor(R.color.buttomcolor));
		} else if (button == 3) {
			ibtn_teacherstudent.setBackgroundResource(R.drawable.xff_gray);
			ibtn_txl.setBackgroundResource(R.drawable.txl_onclick);
			ibtn_banjiquan.setBackgroundResource(R.drawable.classqu);
			ibtn_personalinformatio.setBackgroundResource(R.drawable.personalinformatin_press);
			tv_study.setTextColor(tv_study.getResources().getColor(R.color.buttomcolor));
			tv_txl.setTextColor(tv_txl.getResources().getColor(R.color.buttomcolor));
			tv_classqu.setTextColor(tv_classqu.getResources().getColor(R.color.buttomcolor));
			tv_personalinformatio.setTextColor(tv_personalinformatio.getResources().getColor(R.color.buttomcolorpress));
		}
	}
	// ******************************************************************************//
	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish this activity; the launcher is brought
		// forward and this task stays in the background, so reopening the app shows this screen as
		// it was left.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
	
	/**
	 * 显示对话框
	 */
	private void showHeadChangeDialog() {
		final Dialog dialog=new Dialog(this, R.style.dialog_bottom);
		dialog.setContentView(R.layout.dialog_myinfo_headchange);
		Window window=dialog.getWindow();
		window.setWindowAnimations(R.style.dialog_window_anim);
		
		RelativeLayout rlCamera=(RelativeLayout) window.findViewById(R.id.rl_camera);
		RelativeLayout rlAlbum=(RelativeLayout) window.findViewById(R.id.rl_album);
		RelativeLayout rlCancel=(RelativeLayout) window.findViewById(R.id.rl_cancel);
		dialog.show();
		rlCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(FileUtils.getRoot(),
								"temp.jpg")));
				startActivityForResult(intent, 2);
				dialog.dismiss();
			}
		});
		rlAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent photoPickerIntent = new Intent(
						Intent.ACTION_PICK, null);
				photoPickerIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(photoPickerIntent, 1);
				dialog.dismiss();
			}
		});
		rlCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	
	/**
	 * 统计OnResume方法
	 */
	public void onResume() {
		super.onResume();
		// Paired with the analytics call in onPause so the agent gets matching resume and pause
		// reports for this screen, each made after the framework's own lifecycle step.
		MobclickAgent.onResume(this);
	}

	/**
	 * 统计onPause 方法
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
