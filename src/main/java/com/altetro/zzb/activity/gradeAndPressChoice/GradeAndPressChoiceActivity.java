/*
 * Lets the user pick an Nj entry, then a Jc entry for each of its Km entries, and stores the
 * result as JSON in SharedPreferences. onCreate builds the Nj grid from NjListData, restores the
 * last saved Nj over its matching entry, and starts with save disabled. Tapping an unchecked Nj
 * fetches its Km and Jc data with Volley and fills the Km list. Tapping a Km opens a dialog of its
 * Jc entries, where a tap toggles that Km's selected Jc. stepIndex counts these changes to enable
 * save and to ask before leaving.
 */
package com.altetro.zzb.activity.gradeAndPressChoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.altetro.zzb.R;
import com.altetro.zzb.activity.gradeAndPressChoice.adapter.JcAdapter;
import com.altetro.zzb.activity.gradeAndPressChoice.adapter.KmAdapter;
import com.altetro.zzb.activity.gradeAndPressChoice.adapter.NjAdapter;
import com.altetro.zzb.activity.gradeAndPressChoice.data.NjListData;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Jc;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Km;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Nj;
import com.altetro.zzb.activity.gradeAndPressChoice.service.GradePressService;
import com.altetro.zzb.utils.BasicUtils;
import com.altetro.zzb.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 选择年级、科目、教材
 *
 */
public class GradeAndPressChoiceActivity extends Activity implements OnClickListener {
	private GridView gvNj;
	private ListView lvKm;
	
	/**
	 * The Nj that save() writes: restored from preferences at start, cleared when another Nj is
	 * tapped, and set from the parsed network response.
	 */
	private Nj selectedNj;
	private NjAdapter njAdapter;
	private KmAdapter kmAdapter;
	private JcAdapter jcAdapter;
	
	private List<Nj> njList;
	private List<Km> kmList;
	/**
	 * Holds the Jc entries of the Km whose dialog is open; it is refilled on each showJcDialog
	 * call and shares its element objects with that Km's list, so checking an entry here also
	 * changes the Km's own Jc objects.
	 */
	private List<Jc> jcList;
	
	private Button btnSave;
	private Button btnBack;
	Context context;
	
	private Dialog jcDialog;
	private GradePressService gradePressService;
	
	/** 操作的标记, 0 表示无操作，initData()方法初始化时为0，每进行一次年级、科目的操作，加1*/
	private int stepIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.ww_activity_nj_km_jc);
		initView();
		initData();
		AddListener();
		// Runs after initData, so save starts disabled even when a saved selection was restored,
		// since stepIndex is still 0.
		setSaveBtnUnClickable();
	}
	
	/**
	 * 设默认的年级科目数据
	 */
	private void initDefaultSelectData() {
		// Null when nothing was saved yet; the grid then starts with no checked entry and no Km
		// list.
		Nj defaultNj = getNjFromSharePre();
		if(defaultNj != null){
			selectedNj = defaultNj;
			for (int i = 0; i < njList.size(); i++) {
				if(njList.get(i).getId().equals(defaultNj.getId())){
					// The saved object replaces the list entry, so the state stored with it
					// survives the earlier removeAllCheck. If no entry has the saved id,
					// selectedNj is still set but no Km is shown.
					njList.set(i, defaultNj);
					kmList.addAll(defaultNj.getKmList());
					if(kmAdapter == null){
						kmAdapter = new KmAdapter(context, kmList);
						lvKm.setAdapter(kmAdapter);
					}else{
						kmAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	private void initData() {
		gradePressService = new GradePressService(context);
		njList = new ArrayList<Nj>();
		kmList = new ArrayList<Km>();
		jcList = new ArrayList<Jc>();
		
		njList.addAll(NjListData.getNjList());
		// Flags are cleared on the fresh list before the saved entry is merged in, so only the
		// restored entry can carry checked state.
		removeAllCheck();
		initDefaultSelectData();

		njAdapter = new NjAdapter(context, njList);
		gvNj.setAdapter(njAdapter);
	}

	private void initView() {
		gvNj = (GridView)findViewById(R.id.gv_nj);
		lvKm = (ListView)findViewById(R.id.lv_km_jc);
		
		btnSave = (Button)findViewById(R.id.btn_save);
		btnBack = (Button)findViewById(R.id.btn_back);
	}
	
	private void AddListener() {
		gvNj.setOnItemClickListener(new NjOnItemClickListener());
		lvKm.setOnItemClickListener(new KmOnItemClickListener());
		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	/** 改变 Km 项目的 jc 信息*/
	private void doChangeKmItemJcInfo(int position, int kmPosition) {
		// Tapping the already checked Jc deselects it and leaves the dialog open; tapping another
		// makes it the only checked one, closes the dialog and records it on the Km at kmPosition.
		if(jcList.get(position).getIsChecked()){//判断是否选中状态
			removeCurrentKmJcCheck();
			jcAdapter.notifyDataSetChanged();
			kmList.get(kmPosition).setSelectedJc(null);
			kmAdapter.notifyDataSetChanged();
		}else{
			removeCurrentKmJcCheck();
			jcList.get(position).setIsChecked(true);
			jcAdapter.notifyDataSetChanged();
			jcDialog.dismiss();
			
			//处理km列表显示
			kmList.get(kmPosition).setSelectedJc(jcList.get(position));
			kmAdapter.notifyDataSetChanged();
		}
	}
	
	protected final class NjOnItemClickListener implements OnItemClickListener{
		public void onItemClick(AdapterView<?> arg0, View convertView, int position, long id) {
			// Tapping the Nj that is already checked does nothing, so its data is not fetched
			// again.
			if(njList.get(position).getIsChecked()){//判断是否选中状态
				
			}else{
				//判断网络是否打开
				if(BasicUtils.isNetworkConnected(context)){
					removeCurrentNjCheck();
					njList.get(position).setIsChecked(true);
					njAdapter.notifyDataSetChanged();
					// The request is asynchronous, so the step is counted and save enabled before
					// any data arrives. Until it does, no grade is selected and save refuses.
					selectedNj = null;
					getKmJcDataByNj(position);//通过网络获取数据
					changeIndexSteps();
					setSaveBtnClickable();
				}else{
					Toast.makeText(context, "网络未连接.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	protected final class KmOnItemClickListener implements OnItemClickListener{
		public void onItemClick(AdapterView<?> arg0, View convertView, int position, long id) {
				// position is the Km's index in kmList, which the Jc listener keeps as kmPosition
				// for its later taps.
				showJcDialog(position);
		}
	}
	
	protected final class JcOnItemClickListener implements OnItemClickListener{
		
		int kmPosition;
		
		public JcOnItemClickListener(int kmPosition) {
			this.kmPosition = kmPosition;
		}
		
		public void onItemClick(AdapterView<?> arg0, View convertView, int position, long id) {
			doChangeKmItemJcInfo(position, kmPosition);
			// Each Jc tap counts as a change, a deselection included, since stepIndex only grows.
			changeIndexSteps();
			setSaveBtnClickable();
		}
	}
	
	/** 显示教材对话框*/
	private void showJcDialog(final int kmPosition) {
		// A new Dialog and ListView are built on every Km tap, so the shared jcAdapter must be
		// attached each time; only the first call creates it.
		jcDialog = new Dialog(context, R.style.dialog);
		jcDialog.setContentView(R.layout.ww_dialog_layout_grade_choice);
        Window window = jcDialog.getWindow();
        ListView lvJc = (ListView)window.findViewById(R.id.lv_jc);
        TextView tvClose = (TextView)window.findViewById(R.id.tv_close);
        
        jcList.clear();
        jcList.addAll(kmList.get(kmPosition).getJcList());
        
        if(jcAdapter == null){
        	jcAdapter = new JcAdapter(context, jcList);
            lvJc.setAdapter(jcAdapter);
        }else{
        	lvJc.setAdapter(jcAdapter);
        	jcAdapter.notifyDataSetChanged();
        }
        
        lvJc.setOnItemClickListener(new JcOnItemClickListener(kmPosition));
        tvClose.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				jcDialog.dismiss();
			}
		});
        jcDialog.show();
	}
	
	/** 去除所有选择状态 内存操作*/
	private void removeAllCheck() {
		for(Nj nj : njList){
			nj.setIsChecked(false);
			if(nj.getKmList() != null && nj.getKmList().size() > 0){
				for(Km km : nj.getKmList()){
					km.setIsChecked(false);
					if(km.getJcList() != null && km.getJcList().size() > 0){
						for(Jc jc : km.getJcList()){
							jc.setIsChecked(false);
						}
					}
				}
			}
		}
	}
	
	/** 去除所有年级选择状态 内存操作*/
	private void removeCurrentNjCheck() {
		for(Nj nj : njList){
			nj.setIsChecked(false);
		}
	}
	
	/** 去除所有 jc 选择状态 内存操作*/
	private void removeCurrentKmJcCheck() {
		for(Jc jc : jcList){
			jc.setIsChecked(false);
		}
	}
	
	/** 去除所有 jc 选择状态 内存操作*/
	private void removeAllKmJcCheck() {
		for(Km km : kmList){
			km.setSelectedJc(null);
			// Unlike removeAllCheck, this loop needs every Km in kmList to have a non-null Jc
			// list.
			for(Jc jc : km.getJcList()){
				jc.setIsChecked(false);
			}
		}
	}
	
	/** 从网络获取 数据 km 和 jc*/
	private void getKmJcDataByNj(final int position) {
		// The loading dialog is closed by both the response and the error listener.
		LoadDialogView.createLoadingDialog(context, "信息加载中.");
		// setNj runs before getReqUrl each time, so the service holds the tapped Nj when the URL
		// is requested.
		gradePressService.setNj(njList.get(position));
		String url = gradePressService.getReqUrl();
		Log.i("req",url);
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {
					public void onResponse(String response) {	
						LoadDialogView.disLoadingDialog();
						// An empty response, or one for a grade no longer checked, changes nothing.
						// Parse errors are only logged, and the previous subject list stays.
						if(response == null || response.equals("") || !njList.get(position).getIsChecked()){
							 
						}else{
							try {
								// selectedNj takes the parsed result, while showKmListView reads
								// the Km list from the njList entry at position.
								selectedNj = gradePressService.getNj(response);
								showKmListView(position);
								Log.i("选择年级返回串 = ", response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				},

				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						LoadDialogView.disLoadingDialog();
						// On failure the tapped Nj stays checked and selectedNj stays null, so
						// save refuses until another Nj is tapped and its fetch succeeds.
						Toast.makeText(GradeAndPressChoiceActivity.this,
								njList.get(position).getName() + "数据获取失败.",
								Toast.LENGTH_SHORT).show();
					}
				});
		//将stringRequest放入队列中
		requestQueue.add(stringRequest);
	}
	
	/** 显示 Km*/
	private void showKmListView(int position) {
		// Clearing before clear() resets the outgoing Km entries, and clearing again after addAll
		// resets the incoming ones, so neither keeps a selected Jc or checked Jc.
		removeAllKmJcCheck();
		kmList.clear();
		kmList.addAll(njList.get(position).getKmList());//添加年级下的所有科目数据
		removeAllKmJcCheck();
		
		// The adapter holds this same kmList instance, so after the first creation a notify is
		// enough.
		if(kmAdapter == null){
			kmAdapter = new KmAdapter(context, kmList);
			lvKm.setAdapter(kmAdapter);
		}else{
			kmAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			save();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Any counted change, even one the user later undid, leads to the save prompt instead of
		// closing.
		if(isChange()){
			showAlertDialog();
		}else{
			finish();
		}
	}
	
	private void showAlertDialog() {
    	final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.ww_dialog_layout_ios_green);
        Window window = dialog.getWindow();
        TextView tvTitle = (TextView)window.findViewById(R.id.tv_title);
        TextView tvContent = (TextView)window.findViewById(R.id.tv_content);
        Button btnYes = (Button)window.findViewById(R.id.btn_yes);
        Button btnCancel = (Button)window.findViewById(R.id.btn_cancel);
        
        tvTitle.setText("友好提示");
        tvContent.setText("亲，是否保存已修改的内容？");
        btnYes.setText("保存");
        btnCancel.setText("不保存");
        btnYes.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		dialog.dismiss();
        		// save may refuse with a toast and leave the screen open when selectedNj is null
        		// or has no Km entries.
        		save();
			}
		});
        btnCancel.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		dialog.dismiss();
        		finish();
			}
		});
        dialog.show();
	}
	
	/** 保存数据*/
	private void save() {
		// A null or empty Km list counts as no choice, as right after an Nj tap whose response has
		// not yet arrived.
		if(selectedNj == null || selectedNj.getKmList() == null || selectedNj.getKmList().size() <= 0){
			Toast.makeText(context, "请选择年级.", Toast.LENGTH_LONG).show();
		}else{
			saveNjToSharePre();
			// RESULT_OK carries no intent data; the choice is available only through the
			// preferences entry written above.
			setResult(RESULT_OK);
			finish(); //关闭页面 然后回到 之前activity中的 onActivityResult 方法中 接受数据
		}
	}
	
	/** 记录标记数*/
	private void changeIndexSteps() {
		stepIndex ++;
	}
	
	/** 判断是否改变*/
	private boolean isChange() {
		return stepIndex == 0 ? false : true;
	}
	
	/** 设置 btnSave 不可点击状态*/
	private void setSaveBtnUnClickable() {
		// Only clickability and the background change; the listener set in AddListener stays
		// attached.
		btnSave.setClickable(false);
		btnSave.setBackgroundResource(R.drawable.ww_save_btn_bg_f);
	}
	
	/** 设置 btnSave 可点击状态*/
	private void setSaveBtnCanClickable() {
		btnSave.setClickable(true);
		btnSave.setBackgroundResource(R.drawable.ww_save_btn_bg_n);
	}
	
	/** 设置 btnSave*/
	private void setSaveBtnClickable(){
		if(isChange()){
			setSaveBtnCanClickable();
		}else{
			setSaveBtnUnClickable();
		}
	}
	
	/** 保存年级、科目、教材选择状态 */
	private void saveNjToSharePre() {
		SharedPreferences sharedPreferences = getSharedPreferences("UserGradeDataFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		//使用GSON
		Gson gson = new Gson();
		// The object is written as a whole and read back by getNjFromSharePre on the next start.
		String jsonStr = gson.toJson(selectedNj);
		Log.i("Gson", jsonStr);
		Toast.makeText(context, "保存成功.", Toast.LENGTH_SHORT).show();
		editor.putString("UserGradeData", jsonStr);
		editor.commit();
	}
	
	/** 获取年级、科目、教材 */
	private Nj getNjFromSharePre() {
		Gson gson = new Gson();
		SharedPreferences sharedPreferences = context.getSharedPreferences("UserGradeDataFile", MODE_PRIVATE);
		String jsonStr = sharedPreferences.getString("UserGradeData", null);
		// With no saved string the lookup returns null, and Gson returns null for a null input, so
		// callers must handle a null result.
		Nj defaultNj = gson.fromJson(jsonStr, Nj.class);
		return defaultNj;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is reported under a fixed name rather than the class name.
		MobclickAgent.onPageStart("GradeAndPressChoiceActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GradeAndPressChoiceActivity");
		MobclickAgent.onPause(this);
	}
}
