/*
 * Collects a school name, a class name, a school type, a grade and a province-city-district area,
 * then creates a class through UserService and opens the share screen with the new class number.
 * Each pick button opens ListViewActivity with an optId. onActivityResult matches the returned
 * optId and stores the chosen row as a map of id and name, plus value for grades. A grade needs a
 * school type, a city needs a province and a district needs a city, and changing an earlier pick
 * clears the later ones. Saving checks the fields, then MyTask sends the request off the UI thread
 * and reports through handler.
 */
package com.altetro.zzb.activity.createclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ClassDic;
import com.altetro.zzb.entity.ClassInfo;
import com.altetro.zzb.entity.CreateClassInfo;
import com.altetro.zzb.entity.GradeDic;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CreateclassActivity extends Activity implements View.OnClickListener {

	private Intent it;

	private Button btn_schooltype;
	private Button btn_grade;
	private Button btn_shen;
	private Button btn_city;
	private Button btn_quxian;
	private Button btn_save_createclass;

	/**
	 * Rows chosen in ListViewActivity; null means not yet picked. The id in quxiantemp becomes the
	 * area code.
	 */
	private HashMap<String, String> schooltypetemp;
	private HashMap<String, String> gradetemp;
	private HashMap<String, String> shentemp;
	private HashMap<String, String> citytemp;
	private HashMap<String, String> quxiantemp;

	/**
	 * optId values sent to ListViewActivity and expected back in its result; every picker uses
	 * request code 10, so only the optId tells the results apart.
	 */
	private int schoolBiz = 99;
	private int gradeBiz = 100;
	private int classbiz = 101;
	private int shenbiz = 102;
	private int citybiz = 103;
	private int quxianbiz = 104;

	private String className;
	private String schoolName;
	private String userId = "";
	/**
	 * Holds the createClass result; MyTask writes it, and handler reads the class number after the
	 * success message.
	 */
	private ClassInfo rm = new ClassInfo();
	private UserService us;

	/**
	 * School types with their grade lists from GradeParse; this stays null if parsing throws.
	 */
	private ArrayList<GradeDic> grades;

	private EditText et_classname;

	private EditText et_schoolname;

	private static final int createSuccess = 200;

	private static final int createFail = 400;

	/**
	 * True when the chosen province id is in SPECIAL_CITY; the city pick is then stored as the
	 * district.
	 */
	private boolean isSpecialCity = false;

	// 需要隐藏区县按钮的“地区码”
	private static final String[] SPECIAL_CITY = { "11000000", // 北京
			"12000000", // 天津
			"31000000", // 上海
			"50000000" // 重庆
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createclass);
		us = new UserService();

		// 得到传来的用户id
		Intent intent = getIntent();
		// This is null if the extra is absent; it is sent unchanged as the creating user's id.
		userId = intent.getStringExtra("userId");

		try {
			grades = GradeParse.getInfo(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		initView();

	}

	private void initView() {
		et_schoolname = (EditText) findViewById(R.id.et_schoolname);
		et_classname = (EditText) findViewById(R.id.et_classname);
		btn_schooltype = (Button) findViewById(R.id.btn_schooltype);
		btn_grade = (Button) findViewById(R.id.btn_grade);
		btn_shen = (Button) findViewById(R.id.btn_shen);
		btn_city = (Button) findViewById(R.id.btn_city);
		btn_quxian = (Button) findViewById(R.id.btn_quxian);
		btn_save_createclass = (Button) findViewById(R.id.btn_save_createclass);
		btn_schooltype.setOnClickListener(this);
		btn_grade.setOnClickListener(this);
		btn_shen.setOnClickListener(this);
		btn_city.setOnClickListener(this);
		btn_quxian.setOnClickListener(this);
		btn_save_createclass.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_schooltype) {
			it = new Intent(this, ListViewActivity.class);
			ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			// School-type rows carry only an id and a name.
			for (GradeDic gd : grades) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", gd.getId());
				map.put("name", gd.getName());
				data.add(map);
			}
			it.putExtra("data", data);
			it.putExtra("optId", schoolBiz);
			startActivityForResult(it, 10);
		} else if (v.getId() == R.id.btn_grade) {
			if (schooltypetemp == null) {
				MyToast.show(this, "请先选择学校类型哦！");
				return;
			}
			it = new Intent(this, ListViewActivity.class);
			ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			for (GradeDic gd : grades) {
				// Grades come from the school type whose name matches the picked one; if none
				// matches, an empty list is sent.
				if (gd.getName().equals(schooltypetemp.get("name"))) {
					for (ClassDic cd : gd.getArrs()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", cd.getGbId());
						map.put("name", cd.getName());
						map.put("value", cd.getValue());
						data.add(map);
					}
					break;
				}
			}
			it.putExtra("data", data);
			it.putExtra("optId", gradeBiz);
			startActivityForResult(it, 10);
		} else if (v.getId() == R.id.btn_shen) {
			it = new Intent(this, ListViewActivity.class);
			// The province picker gets no data extra, only the optId; the city and district
			// pickers also get the parent row's id.
			it.putExtra("optId", shenbiz);
			startActivityForResult(it, 10);
		} else if (v.getId() == R.id.btn_city) {
			if (shentemp == null) {
				MyToast.show(this, "请先选择省份哦！");
				return;
			}
			it = new Intent(this, ListViewActivity.class);
			it.putExtra("optId", citybiz);
			it.putExtra("id", shentemp.get("id"));
			startActivityForResult(it, 10);
		} else if (v.getId() == R.id.btn_quxian) {
			if (citytemp == null) {
				MyToast.show(this, "请先选择城市哦！");
				return;
			}
			it = new Intent(this, ListViewActivity.class);
			it.putExtra("optId", quxianbiz);
			it.putExtra("id", citytemp.get("id"));
			startActivityForResult(it, 10);
		} else if (v.getId() == R.id.btn_save_createclass) {

			schoolName = et_schoolname.getText().toString();
			className = et_classname.getText().toString();
			// The empty-string check is what decides here, so names made only of spaces pass.
			if (schoolName == null || schoolName.equals("")) {
				MyToast.show(this, "学校名称不能为空哦！");
			} else {
				if (className == null || className.equals("")) {
					MyToast.show(this, "班级名称不能为空哦！");
				} else {
					// The district map and the grade map are checked (a grade implies a school
					// type). For special provinces the district is filled from the city pick.
					if (quxiantemp == null) {
						MyToast.show(this, "行政区划不能为空哦！");
					}else if (gradetemp == null) {
						MyToast.show(this, "年级不能为空哦！");
					}else{
						// 显示创建班级加载框
						LoadDialogView.createLoadingDialog(this, "班级正在创建中，请稍候……");
						// The request runs off the UI thread, and the loading dialog stays up
						// until handler gets a result.
						new Thread(new MyTask()).start();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 carries a selection; any other code, such as a cancelled pick,
		// leaves every choice as it was.
		if (resultCode == 20) {
			if (null != data) {
				// 取得传来的optid
				int optId = data.getIntExtra("optId", 0);
				if (optId == schoolBiz) {
					schooltypetemp = (HashMap<String, String>) data
							.getSerializableExtra("data");
					// A new school type clears the grade, since grades belong to one school type.
					btn_schooltype.setText(schooltypetemp.get("name"));
					gradetemp = null;
					btn_grade.setText("");
				} else if (optId == gradeBiz) {
					gradetemp = (HashMap<String, String>) data
							.getSerializableExtra("data");
					btn_grade.setText(gradetemp.get("name"));
				} else if (optId == shenbiz) {
					shentemp = (HashMap<String, String>) data
							.getSerializableExtra("data");
					btn_shen.setText(shentemp.get("name"));

					// "北京、天津、上海",由于特殊性的存在需要隐藏区县按钮
					isSpecialCity = Arrays.asList(SPECIAL_CITY).contains(
							shentemp.get("id"));
					if (isSpecialCity) {
						btn_quxian.setVisibility(View.GONE);
					} else {
						btn_quxian.setVisibility(View.VISIBLE);
					}

					// A province change clears the city and the district, so the area code cannot
					// come from an earlier province.
					citytemp = null;
					quxiantemp = null;
					btn_city.setText("");
					btn_quxian.setText("");
				} else if (optId == citybiz) {
					// For special provinces the city row itself becomes the area, so the district
					// step is skipped and citytemp stays null.
					if (isSpecialCity) {
						quxiantemp = (HashMap<String, String>) data
								.getSerializableExtra("data");
						btn_city.setText(quxiantemp.get("name"));
					} else {
						citytemp = (HashMap<String, String>) data
								.getSerializableExtra("data");
						btn_city.setText(citytemp.get("name"));
						// A new city drops any earlier district; the district button text is
						// cleared in both branches.
						quxiantemp = null;
					}

					btn_quxian.setText("");
				} else if (optId == quxianbiz) {
					quxiantemp = (HashMap<String, String>) data
							.getSerializableExtra("data");
					btn_quxian.setText(quxiantemp.get("name"));
				}

			}
		}
	}

	private final class MyTask implements Runnable {

		@Override
		public void run() {
			CreateClassInfo cc = new CreateClassInfo();
			// The maps are read when the thread runs, not when save was tapped; onClick checked
			// them before starting the thread.
			cc.setAreaCode(quxiantemp.get("id"));
			cc.setClassName(className);
			cc.setGbId(gradetemp.get("id"));
			// Grade maps hold gbId under "id" and the grade value under "value", so gbId and
			// gradeId come from different keys.
			cc.setGradeId(gradetemp.get("value"));
			cc.setGradeName(gradetemp.get("name"));
			cc.setSchoolName(schoolName);
			cc.setSchoolType(schooltypetemp.get("id"));
			cc.setUserId(userId);
			try {
				rm = us.createClass(cc);
				// Any code other than "200", or an exception from the call, ends in createFail
				// with a fixed message; the server's own message is not shown.
				if (rm.getCode().equals("200")) {
					handler.sendMessage(handler.obtainMessage(createSuccess));
				} else {
					handler.sendMessage(handler.obtainMessage(createFail));
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(createFail));
			}
		}
	}

	/**
	 * 更新ui必须在主线程中
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case createSuccess:
				MyToast.show(CreateclassActivity.this,
						"恭喜您，创建班级成功哦，赶快去分享吧！");
				Intent it = new Intent(CreateclassActivity.this,
						ShareClassNumActivity.class);

				// rm is the object MyTask stored before sending this message, so it holds the new
				// class number.
				it.putExtra("classNum", rm.getClassNum());
				startActivity(it);
				finish();
				break;
			case createFail:
				MyToast.show(CreateclassActivity.this, "很遗憾，创建班级圈失败哦！");
				break;
			}
		}
	};
}
