/*
 * Sets up the app's main screen: a four-page ViewPager, a bottom bar of tabs, and a left sliding
 * menu hosted by MenuLeftFragment. The user's role id, read from GlobalVariables, picks the first
 * page and its tab label. Taps on a tab's container, label or icon call setCurrentItem. The
 * pager's page-change callback then calls buttonImageView, so tab highlighting happens in one
 * place whether the page changed by tap or by swipe. onCreate also registers the device for XG
 * push, starts the push service, and pairs MobclickAgent calls with the resume and pause
 * lifecycle.
 */
package com.altetro.zzb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.altetro.zzb.R;
import com.altetro.zzb.activity.addressBook.ContactInfoFragment;
import com.altetro.zzb.activity.classring.ClassRingFragment;
import com.altetro.zzb.activity.teacher.fragment.TeacherStudentFragment;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
@SuppressLint("ResourceAsColor")
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
	/**
	 * The list order is the page index: 0 is the role-dependent first page, then contacts, class
	 * ring and personal center. onClick and buttonImageView both rely on indices 0 to 3 in this
	 * order.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ViewPager vp_component;
	private FragmentPagerAdapter mAdapter;
	private LinearLayout ll_study, ll_txl, ll_classqu,
			ll_personalinformatio;
	private TextView tv_study, tv_classqu, tv_txl,
			tv_personalinformatio;
	protected ImageButton jft_Imagebtn, msj_Imagebtn, tbx_Imagebtn,
			ttl_Imagebtn, ibtn_yuxi, ibtn_fuxi;
	protected ImageButton ibtn_homepage, ibtn_txl, ibtn_banjiquan,
			ibtn_personalinformatio;
	/**
	 * Read once in onCreate; later changes to GlobalVariables.user are not seen here.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// user must be assigned before initButtomView and initViewPager, since both call
		// user.getRoleId(). The bottom views must be bound before the listeners below are
		// attached.
		user = GlobalVariables.user;
		initButtomView();
		initLeftMenu();
		initViewPager();
		ll_study.setOnClickListener(this);
		ll_txl.setOnClickListener(this);
		ll_classqu.setOnClickListener(this);
		ll_personalinformatio.setOnClickListener(this);
		ibtn_homepage.setOnClickListener(this);
		ibtn_txl.setOnClickListener(this);
		ibtn_banjiquan.setOnClickListener(this);
		tv_study.setOnClickListener(this);
		tv_txl.setOnClickListener(this);
		tv_classqu.setOnClickListener(this);

		/**
		 * 注册腾讯信鸽推送
		 */
		XGPushManager.registerPush(getApplicationContext(), "222",
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						// Both callbacks only log; the token and the error code are not stored or
						// acted on.
						MyLog.i("msg", "注册成功，设备token为：" + data);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						MyLog.i("msg", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
					}
				});
		/**
		 * 开启信鸽push服务
		 */
		Context context = getApplicationContext();
		// The service is started with the application context rather than the activity.
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
	}

	private void initViewPager() {
		vp_component = (ViewPager) findViewById(R.id.vp_component);
		// A limit of 4 is more than the 3 neighbours any page can have among 4 pages, so no page
		// is torn down while swiping.
		vp_component.setOffscreenPageLimit(4);

		// "5".equals(...) is safe on a null role id; null or any other value selects
		// TeacherStudentFragment for page 0.
		if ("5".equals(user.getRoleId())) {
			/**
			 * 初始化首页Fragment
			 */
			HomepageFragment tab1 = new HomepageFragment();
			mFragments.add(tab1);
		} else {
			/**
			 * 初始化教学伴侣Fragment
			 */
			TeacherStudentFragment tab1 = new TeacherStudentFragment();
			mFragments.add(tab1);
		}
		/**
		 * 初始化通讯录Fragment
		 */
		ContactInfoFragment tab2 = new ContactInfoFragment();
		/**
		 * 初始化班级圈Fragment
		 */
		ClassRingFragment tab3 = new ClassRingFragment();
		/**
		 * 初始化个人信息Fragment
		 */
		StudentlCenterFragment tab4 = new StudentlCenterFragment();
		// Added after page 0 so the contacts, class ring and personal center pages land at indices
		// 1, 2 and 3.
		mFragments.add(tab2);
		mFragments.add(tab3);
		mFragments.add(tab4);

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Returns the prebuilt instance for the position. FragmentPagerAdapter asks for it
				// only when the fragment manager has no fragment for that position yet.
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		};

		vp_component.setAdapter(mAdapter);
		vp_component
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Fires for both swipes and setCurrentItem calls, so the bottom bar
						// highlighting follows every page change.
						buttonImageView(position);
					}
				});
	}

	@Override
	public void onClick(View v) {

		// Each tab maps its container, label and icon to the same page. The personal center tab
		// maps only its container.
		if (v.getId() == R.id.ll_study || v.getId() == R.id.tv_study
				|| v.getId() == R.id.ibtn_homepage) {
			vp_component.setCurrentItem(0);

		} else if (v.getId() == R.id.ll_txl || v.getId() == R.id.tv_txl
				|| v.getId() == R.id.ibtn_txl) {
			vp_component.setCurrentItem(1);
		} else if (v.getId() == R.id.ll_classqu
				|| v.getId() == R.id.tv_classqu
				|| v.getId() == R.id.ibtn_banjiquan) {
			vp_component.setCurrentItem(2);
		} else if (v.getId() == R.id.ll_personalinformatio) {
			vp_component.setCurrentItem(3);
		}
	}

	public void initButtomView() {
		ll_study = (LinearLayout) findViewById(R.id.ll_study);
		ll_txl = (LinearLayout) findViewById(R.id.ll_txl);
		ll_classqu = (LinearLayout) findViewById(R.id.ll_classqu);
		ll_personalinformatio = (LinearLayout) findViewById(R.id.ll_personalinformatio);

		tv_study = (TextView) findViewById(R.id.tv_study);
		tv_classqu = (TextView) findViewById(R.id.tv_classqu);
		tv_txl = (TextView) findViewById(R.id.tv_txl);
		tv_personalinformatio = (TextView) findViewById(R.id.tv_personalinformatio);

		ibtn_homepage = (ImageButton) findViewById(R.id.ibtn_homepage);
		ibtn_txl = (ImageButton) findViewById(R.id.ibtn_txl);
		ibtn_banjiquan = (ImageButton) findViewById(R.id.ibtn_banjiquan);
		ibtn_personalinformatio = (ImageButton) findViewById(R.id.ibtn_personalinformatio);
		// When the role id is null, neither setText runs and the label keeps its text from the
		// layout.
		if (user.getRoleId() != null) {
			if ("5".equals(user.getRoleId())) {
				tv_study.setText("学习园");
			} else {
				tv_study.setText("教学苑");
			}
		}

	}

	/**
	 * Marks tab index with its pressed icon and colour and resets the other three. An index
	 * outside 0 to 3 changes nothing. For pages 1 and 2, a toast is shown on each selection while
	 * the user has no class id.
	 */
	public void buttonImageView(int index) {
		if (index == 0) {
			ibtn_homepage
					.setBackgroundResource(R.drawable.xff_gray_press);
			ibtn_txl.setBackgroundResource(R.drawable.txl_onclick);
			ibtn_banjiquan.setBackgroundResource(R.drawable.classqu);
			ibtn_personalinformatio
					.setBackgroundResource(R.drawable.personalinformatin_nomal);
			tv_study.setTextColor(tv_study.getResources().getColor(
					R.color.buttomcolorpress));
			tv_txl.setTextColor(tv_txl.getResources()
					.getColor(R.color.buttomcolor));
			tv_classqu.setTextColor(tv_classqu.getResources().getColor(
					R.color.buttomcolor));
			tv_personalinformatio.setTextColor(tv_personalinformatio
					.getResources().getColor(R.color.buttomcolor));
		} else if (index == 1) {
			ibtn_homepage.setBackgroundResource(R.drawable.xff_gray);
			ibtn_txl.setBackgroundResource(R.drawable.txl_press);
			ibtn_banjiquan.setBackgroundResource(R.drawable.classqu);
			ibtn_personalinformatio
					.setBackgroundResource(R.drawable.personalinformatin_nomal);
			tv_study.setTextColor(tv_study.getResources()
					.getColor(R.color.buttomcolor));
			tv_txl.setTextColor(tv_txl.getResources().getColor(
					R.color.buttomcolorpress));
			tv_classqu.setTextColor(tv_classqu.getResources().getColor(
					R.color.buttomcolor));
			tv_personalinformatio.setTextColor(tv_personalinformatio
					.getResources().getColor(R.color.buttomcolor));
			// The null test comes first, so equals("") is never called on null. For example, a
			// class id of "" or null shows the toast.
			if (user.getClassID() == null || user.getClassID().equals("")) {
				MyToast.show(this, "亲，你还未加入班级，无法获取班级通讯录哦");
			}
		} else if (index == 2) {
			ibtn_homepage.setBackgroundResource(R.drawable.xff_gray);
			ibtn_txl.setBackgroundResource(R.drawable.txl_onclick);
			ibtn_banjiquan
					.setBackgroundResource(R.drawable.classqupress);
			ibtn_personalinformatio
					.setBackgroundResource(R.drawable.personalinformatin_nomal);
			tv_study.setTextColor(tv_study.getResources()
					.getColor(R.color.buttomcolor));
			tv_txl.setTextColor(tv_txl.getResources()
					.getColor(R.color.buttomcolor));
			tv_classqu.setTextColor(tv_classqu.getResources().getColor(
					R.color.buttomcolorpress));
			tv_personalinformatio.setTextColor(tv_personalinformatio
					.getResources().getColor(R.color.buttomcolor));
			if (user.getClassID() == null || user.getClassID().equals("")) {
				MyToast.show(this, "亲，你还未加入班级，无法体验班级圈功能哦");
			}
		} else if (index == 3) {

			ibtn_homepage.setBackgroundResource(R.drawable.xff_gray);
			ibtn_txl.setBackgroundResource(R.drawable.txl_onclick);
			ibtn_banjiquan.setBackgroundResource(R.drawable.classqu);
			ibtn_personalinformatio
					.setBackgroundResource(R.drawable.personalinformatin_press);
			tv_study.setTextColor(tv_study.getResources()
					.getColor(R.color.buttomcolor));
			tv_txl.setTextColor(tv_txl.getResources()
					.getColor(R.color.buttomcolor));
			tv_classqu.setTextColor(tv_classqu.getResources().getColor(
					R.color.buttomcolor));
			tv_personalinformatio.setTextColor(tv_personalinformatio
					.getResources().getColor(R.color.buttomcolorpress));
		}
	}

	/**
	 * 初始化侧滑菜单
	 */
	protected void initLeftMenu() {
		// setBehindContentView must run before the transaction so that id_left_menu_frame exists
		// for replace() to target.
		Fragment leftMenuFragment = new MenuLeftFragment();
		setBehindContentView(R.layout.left_menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_left_menu_frame, leftMenuFragment)
				.commit();
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_NONE, swiping the content does not open the menu; it opens only through
		// showMenu calls such as showLeftMenu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 0.35 sets how strongly the menu fades as it slides; 0 would be no fade.
		menu.setFadeDegree(0.35f);
	}

	/**
	 * Takes a View so it matches the public void name(View) form used for layout onClick handlers.
	 */
	public void showLeftMenu(View view) {
		getSlidingMenu().showMenu();
	}

	@Override
	public void onBackPressed() {
		// Back opens the home screen instead of finishing this activity, so it stays in its task
		// and returns as it was.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

	@Override
	public void onResume() {
		// Each MobclickAgent.onResume here is paired with the onPause below; the pair brackets
		// this activity's visible time.
		super.onResume();
		// 友盟统计判断activity统计接口
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// Must stay paired with the onResume call above.
		super.onPause();
		// 友盟统计判断activity统计接口
		MobclickAgent.onPause(this);
	}
}
