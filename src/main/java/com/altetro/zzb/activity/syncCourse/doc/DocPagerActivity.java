/*
 * Hosts three embedded activities (ElecCourseWareConditionActivity, SchoolDocActivity,
 * ClassDocActivity) as swipeable pages under a tab strip, a sliding cursor and an action bar.
 * Before any page starts, it loads the downloaded-document list and copies the school and class
 * codes from its intent into SchoolDocActivity's static fields, which the pages read when they are
 * created. initActivity starts each page through the local activity manager and keeps its decor
 * view, and ActivityPagerAdapter shows those views. When a page is selected, the page-change
 * listener slides the cursor and recolors the tab labels. Tab taps switch pages, and the
 * action-bar buttons open download, collection or history screens with the current tab index.
 */
package com.altetro.zzb.activity.syncCourse.doc;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.syncCourse.CoursewareCollctionActivity;
import com.altetro.zzb.activity.syncCourse.CoursewareDownloadActivity;
import com.altetro.zzb.activity.syncCourse.CoursewareHistoryActivity;
import com.altetro.zzb.activity.syncCourse.ElecCourseWareConditionActivity;
import com.altetro.zzb.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DocPagerActivity extends ActivityGroup implements View.OnClickListener{
	private LocalActivityManager am;
	private List<View> views;
	
	private Activity mActivity;
	private ViewPager viewPager;
	private ImageView ivCursor;
	private int cursorWidth = 0;
	private int offset = 0;
	private int currentPosition = 0;
	
	private Button backhome;
	private ImageButton btnDownload;
	private ImageButton btnCollection;
	private ImageButton btnHistory;
	private List<TextView> tvTabs;
	private TextView tvTabOne, tvTabTwo, tvTabThree;
	
	/**
	 * Ids under which the pages are started. Their order matches the intents in initActivity and
	 * the labels in tvTabs.
	 */
	private String[] Tags = new String[] { ElecCourseWareConditionActivity.TAG, SchoolDocActivity.TAG, ClassDocActivity.TAG };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yxt_activity_doc_pager);
		
		mActivity = this;
		// Runs before initActivity starts the pages, so the shared download list exists when they
		// are created.
		SchoolDocActivity.getDownloadDocs();
		// 接收到的数据
		Intent intent = this.getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				// Must be set before initActivity, because ClassDocActivity reads CLASS_CODE while
				// building its service.
				SchoolDocActivity.SCHOOL_CODE = bundle.getString("schoolCode");
				SchoolDocActivity.CLASS_CODE = bundle.getString("classCode");
			}
		}
		
		// Order matters. initCursor divides by getTabCount, which needs the views from
		// initActivity. The page listener created in initViewPager reads cursorWidth and offset
		// only once, when it is constructed.
		initActivity();
		initTabBar();
		initCursor();
		initActionBar();
		initViewPager();
	}
	
	@Override
	protected void onDestroy() {
		if (viewPager != null) {
			// Detaches the embedded pages' decor views from the pager before the group is
			// destroyed.
			viewPager.removeAllViews();
		}
		super.onDestroy();
	}
	
	// <editor-fold desc="Init activity">
	/**
	 * 将三个activity添加到am中，获取各个activity的view
	 */
	private void initActivity() {
		am = getLocalActivityManager();
		Intent intentOne = new Intent(this, ElecCourseWareConditionActivity.class);
		Intent intentTwo = new Intent(this, SchoolDocActivity.class);
		Intent intentThree = new Intent(this, ClassDocActivity.class);
		
		// startActivity returns the page's Window, and its decor view is what the pager displays.
		View viewOne = am.startActivity(Tags[0], intentOne).getDecorView();
		View viewTwo = am.startActivity(Tags[1], intentTwo).getDecorView();
		View viewThree = am.startActivity(Tags[2], intentThree).getDecorView();
		views = new ArrayList<View>();
		views.add(viewOne);
		views.add(viewTwo);
		views.add(viewThree);
	}
	
	private void initActionBar() {
		backhome = (Button) findViewById(R.id.backhome);
		btnDownload = (ImageButton) findViewById(R.id.top_btn_download);
		btnCollection = (ImageButton) findViewById(R.id.top_btn_collection);
		btnHistory = (ImageButton) findViewById(R.id.top_btn_history);
		backhome.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		btnCollection.setOnClickListener(this);
		btnHistory.setOnClickListener(this);
	}
	
	private void initTabBar() {
		tvTabs = new ArrayList<TextView>();
		tvTabOne = (TextView) findViewById(R.id.tv_tab_one);
		tvTabTwo = (TextView) findViewById(R.id.tv_tab_two);
		tvTabThree = (TextView) findViewById(R.id.tv_tab_three);
		tvTabOne.setOnClickListener(this);
		tvTabTwo.setOnClickListener(this);
		tvTabThree.setOnClickListener(this);
		tvTabs.add(tvTabOne);
		tvTabs.add(tvTabTwo);
		tvTabs.add(tvTabThree);
	}
	
	/**
	 * 初始化游标
	 */
	private void initCursor() {
		ivCursor = (ImageView) findViewById(R.id.cursor);
		
		int screenWidth = DisplayUtil.getScreenWidth(mActivity);
		// The cursor is one tab wide, e.g. 1080 px / 3 tabs = 360 px.
		cursorWidth = screenWidth / getTabCount();
		// 游标的宽
		ViewGroup.LayoutParams para = ivCursor.getLayoutParams();
		para.width = cursorWidth;
		// 设置游标控件的宽高
		ivCursor.setLayoutParams(para);
		
		Matrix matrix = new Matrix();
		// This is the gap on each side of the cursor inside its tab. Because cursorWidth is
		// already a full tab width, 1080 px gives (360.0 - 360) / 2 = 0. For 1000 px, 333.33 - 333
		// is cast to 0, and 0 / 2 = 0.
		offset = (int) ((float) screenWidth / getTabCount() - cursorWidth) / 2;// 计算偏移量
		matrix.postTranslate(offset, 0);
		ivCursor.setImageMatrix(matrix);
	}
	
	/**
	 * 初始化viewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ActivityPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ActivityPageChangeListener());
	}
	// </editor-fold>

	// <editor-fold desc="Tab swap listener">
	public class ActivityPagerAdapter extends PagerAdapter {
		List<View> views;
		public ActivityPagerAdapter(List<View> views){
			super();
			this.views = views;
		}
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}
		
		/**
		 * Removes the view from the pager but keeps it in views, so it can be shown again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// 防止切换时被添加两次，先判断是否被添加
			ViewGroup parent = (ViewGroup) views.get(position).getParent();
			// The same view objects are reused, so a view still attached to a parent is detached
			// first; adding a view that already has a parent throws.
			if (null != parent) {
				parent.removeView(views.get(position));
			}
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

	public class ActivityPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, so initCursor must run before this listener exists. It is the distance
		 * between tab positions, e.g. 0 * 2 + 360 = 360 px.
		 */
		int pageDistance = offset * 2 + cursorWidth;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		/**
		 * Moves the cursor from the old tab's x to the new one's. For example, going from tab 0 to
		 * tab 2 animates from 0 to 720 px with 360 px steps.
		 */
		@Override
		public void onPageSelected(int position) {
			// viewpager切换所用的动画
			Animation anim = new TranslateAnimation(pageDistance * currentPosition,
			// 获取当前页面索引值
					pageDistance * position, 0, 0);
			// Keeps the cursor at its end position after the animation, since the view itself is
			// not moved.
			anim.setFillAfter(true);
			anim.setDuration(300);
			ivCursor.startAnimation(anim);
			
			// The old tab turns black2 and the new one lightblues, using currentPosition before it
			// is updated.
			tvTabs.get(currentPosition).setTextColor(getResources()
					.getColor(R.color.black2));
			tvTabs.get(position).setTextColor(getResources().getColor(
					R.color.lightblues));
			
			// Updated last, because it served above as the animation start and as the tab to
			// recolor.
			currentPosition = position;
		}
	}
	// </editor-fold>
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backhome:
			finish();
			break;
		case R.id.top_btn_download:
			Intent intentDownload = new Intent(this, CoursewareDownloadActivity.class);
			// The extra is the zero-based pager index, 0 to 2, in the order of Tags.
			intentDownload.putExtra("ACTIVITY_TYPE", getCurrentTab()); // 课程属性
			startActivity(intentDownload);
			break;
		case R.id.top_btn_collection:
			Intent intentCollection = new Intent(this, CoursewareCollctionActivity.class);
			intentCollection.putExtra("ACTIVITY_TYPE", getCurrentTab()); // 课程属性
			intentCollection.putExtra("functionType",
					"1"); // 功能模块类型
			startActivity(intentCollection);
			break;
		case R.id.top_btn_history:
			Intent intentHistory = new Intent(this, CoursewareHistoryActivity.class);
			intentHistory.putExtra("ACTIVITY_TYPE", getCurrentTab()); // 课程属性
			intentHistory.putExtra("functionType",
					"1"); // 功能模块类型
			startActivity(intentHistory);
			break;
		default:
			// 点击的是tab,改变当前viewpager中的View
			for (TextView tv : tvTabs) {
				// Any other clicked view is matched against the tab labels by id. Switching the
				// page then triggers the cursor and color updates in onPageSelected.
				if (tv.getId() == v.getId()) {
					int pos = tvTabs.indexOf(tv);
					setCurrentTab(pos);
				}
			}
			break;
		}
	}
	
	// <editor-fold desc="Common methods">
	/**
	 * ViewPager类似viewGroup的函数，当前活动的View索引值,从0开始
	 * 
	 * @param position
	 */
	private void setCurrentTab(int position) {
		// If the position differs from the current page, the pager calls onPageSelected, which
		// moves the cursor and recolors the tabs.
		viewPager.setCurrentItem(position);
	}
	
	/**
	 * viewpager中活动窗口的个数
	 * 
	 * @return
	 */
	private int getTabCount() {
		return views.size();
	}

	/**
	 * view当前活动的view
	 * 
	 * @return
	 */
	private int getCurrentTab() {
		return viewPager.getCurrentItem();
	}
	// </editor-fold>
}
