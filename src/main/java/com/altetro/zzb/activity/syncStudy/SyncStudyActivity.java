/*
 * Shows the grade, subjects and textbooks the user saved, and lets the user change them. The list
 * and the button both call startGradeChoice, which opens the choice screen for a result. On
 * RESULT_OK, onActivityResult calls showGradeData again; it reads the saved JSON from
 * SharedPreferences through getNjFromSharePre and refills the shared kmList that KmAdapter
 * displays. The adapter is built over kmList once, so that list must be changed in place and never
 * replaced.
 */
package com.altetro.zzb.activity.syncStudy;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.altetro.zzb.R;
import com.altetro.zzb.activity.gradeAndPressChoice.GradeAndPressChoiceActivity;
import com.altetro.zzb.activity.gradeAndPressChoice.adapter.KmAdapter;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Km;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Nj;
import com.altetro.zzb.utils.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步学：显示已选的年级、科目和教材，并可进入选择页修改
 */
public class SyncStudyActivity extends Activity implements OnClickListener {
	/** 选择年级、科目、教材的请求码 */
	private static final int REQ_GRADE_CHOICE = 100;

	private Context context;
	private ActionBar actionBar;
	private TextView tv_grade;// 已选年级
	private ListView lv_km;// 科目及其教材
	private Button btn_choice;// 选择年级和教材

	/**
	 * This same list instance is handed to KmAdapter, and showGradeData clears and refills it
	 * rather than reassigning it, so the adapter always shows the current data.
	 */
	private List<Km> kmList = new ArrayList<Km>();
	private KmAdapter kmAdapter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_study);
		context = this;
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		lv_km = (ListView) findViewById(R.id.lv_km);
		btn_choice = (Button) findViewById(R.id.btn_choice);

		kmAdapter = new KmAdapter(context, kmList);
		lv_km.setAdapter(kmAdapter);
		// 点击科目也进入选择页
		lv_km.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startGradeChoice();
			}
		});
		btn_choice.setOnClickListener(this);

		// Shows the up arrow; tapping it reaches onOptionsItemSelected with android.R.id.home,
		// which finishes the activity.
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Runs once at start, so a choice saved earlier appears without visiting the choice
		// screen.
		showGradeData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_choice) {
			startGradeChoice();
		}
	}

	/** 打开选择年级、科目、教材页面，保存后回到 onActivityResult */
	private void startGradeChoice() {
		Intent it = new Intent(context, GradeAndPressChoiceActivity.class);
		startActivityForResult(it, REQ_GRADE_CHOICE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择页保存后只返回 RESULT_OK，新的选择要重新从 SharedPreferences 读取
		if (requestCode == REQ_GRADE_CHOICE && resultCode == RESULT_OK) {
			// Any other result, such as backing out of the choice screen, leaves the current
			// display as it was.
			showGradeData();
		}
	}

	/** 显示已保存的年级、科目、教材 */
	private void showGradeData() {
		Nj nj = getNjFromSharePre();
		// Clearing first means that when nothing is saved, the subject list is emptied instead of
		// keeping old entries.
		kmList.clear();
		if (nj == null) {
			tv_grade.setText("亲~您还没有选择年级和教材！");
		} else {
			MyLog.i("同步学年级：" + nj.getName());
			tv_grade.setText("年级：" + nj.getName());
			kmList.addAll(nj.getKmList());
		}
		// Needed in both branches, since the list was cleared either way.
		kmAdapter.notifyDataSetChanged();
	}

	/** 读取 GradeAndPressChoiceActivity 保存的年级（含科目和选中的教材） */
	private Nj getNjFromSharePre() {
		SharedPreferences sharedPreferences = getSharedPreferences("UserGradeDataFile", MODE_PRIVATE);
		// Gson's fromJson returns null for a null string, so when nothing is saved, showGradeData
		// takes its "not chosen yet" branch.
		String jsonStr = sharedPreferences.getString("UserGradeData", null);
		return new Gson().fromJson(jsonStr, Nj.class);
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
