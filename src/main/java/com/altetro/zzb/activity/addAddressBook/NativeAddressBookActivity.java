/*
 * Lists the device's phone contacts, which GetContactsInfoUtil loads during onCreate and MyAdapter
 * displays, and uploads the ones the user checks. The action-bar add view collects the checked
 * entries into the jsonArray field, shows a loading dialog and starts MyTask on a new thread.
 * MyTask calls AddressBookService and posts SUCCESS or FAILURE to the handler, which runs on the
 * main thread, dismisses the dialog, and either finishes the screen or shows a toast. jsonArray
 * and rm are fields shared between the tap handler and the worker thread.
 */
package com.altetro.zzb.activity.addAddressBook;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.addAddressBook.adapter.MyAdapter;
import com.altetro.zzb.activity.addAddressBook.entity.ContactsInfo;
import com.altetro.zzb.activity.addAddressBook.utils.GetContactsInfoUtil;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.AddressBookService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入本机电话本界面
 */
@SuppressLint({ "ShowToast", "NewApi" })
public class NativeAddressBookActivity extends Activity implements View.OnClickListener {
	
	private ListView lv_addressBookList;
	private CheckBox bt_checkAll;
	private TextView tv_add;
	private MyAdapter adapter;
	private AddressBookService addressBookService;
	private GetContactsInfoUtil getContactsInfoUtil;
	// The same list is handed to MyAdapter, and the upload loop reads each element's isChecked
	// flag.
	private List<ContactsInfo> addressBookList;//适配器的数据
	// This is rebuilt on every add tap and read later by MyTask on the worker thread.
	private JSONArray jsonArray;//传到服务器的数据
	private Activity mActivity;
	private ActionBar actionBar;
	private User user;
	private ResultMsg rm;
	// Message codes compared only against msg.what in the handler.
	private final int SUCCESS = 200;
	private final int FAILURE = 500;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_native_addbook);
		mActivity = this;
		user = GlobalVariables.user;
		addressBookService = new AddressBookService();
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		findViewById();
		getContactsInfoUtil = new GetContactsInfoUtil(mActivity);
		// Contacts are read synchronously here, before the list's adapter is set.
		addressBookList = getContactsInfoUtil.getLocalContactsInfos();//获取电话本所有信息
		adapter = new MyAdapter(mActivity,addressBookList);
		lv_addressBookList.setAdapter(adapter);//填充电话本列表
		bt_checkAll.setOnClickListener(this);
	}
		
	// This no-argument overload binds only the checkbox and the list. tv_add lives in the menu's
	// action view, so it is bound in onCreateOptionsMenu.
	public void findViewById(){
		bt_checkAll = (CheckBox) findViewById(R.id.cb_checkAll);
		lv_addressBookList = (ListView) findViewById(R.id.lv_addressBookList);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = new MenuInflater(this);
		mi.inflate(R.menu.new_address_menu, menu);
		LinearLayout actionView = (LinearLayout) menu.findItem(R.id.addressbook_add)
				.getActionView();
		tv_add = (TextView) actionView.findViewById(R.id.address_actionbar_add);
		tv_add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// A fresh array per tap keeps earlier selections from piling up when saving is
				// retried.
				jsonArray = new JSONArray();
				for(ContactsInfo ci : addressBookList){
					JSONObject json = new JSONObject();
					try {
						if(ci.isChecked()){
							json.put("name", ci.getName());
							// Spaces are removed from the phone number, so "135 1234 5678" is sent
							// as "13512345678".
							json.put("phone", ci.getPhone().replace(" ", ""));
							jsonArray.put(json);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// With nothing checked, no request is made and the user is asked to select an
				// entry.
				if(jsonArray.length() > 0){
					LoadDialogView.createLoadingDialog(mActivity, "正在保存，请稍候...");
					MyLog.i(jsonArray.toString()+"---------");
					new Thread(new MyTask()).start();
				}else{
					Toast.makeText(mActivity, "亲~请选择一条记录", Toast.LENGTH_LONG).show();
				}
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem mi) {
		if (mi.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(mi);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
			case R.id.cb_checkAll:
				// The checkbox state after the tap chooses between checking all rows and clearing
				// all of them.
				if(bt_checkAll.isChecked()){
					adapter.checkAll();
				}else{
					adapter.noCheckAll();
				}
				break;
		}
	}
	
	final class MyTask implements Runnable{
		@Override
		public void run() {
			try {
				// Runs off the main thread. Any exception, including a null result or code, is
				// reported as FAILURE, so the loading dialog is always dismissed.
				rm = addressBookService.saveAddressBookInfo(user.getUserId(),jsonArray.toString());
				if(rm.getCode().equals("200")){
					handler.sendMessage(handler.obtainMessage(SUCCESS));
				}else{
					handler.sendMessage(handler.obtainMessage(FAILURE));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}
	}
	
	// The handler is created with the activity on the main thread, so handleMessage can touch
	// views. It dismisses the loading dialog before branching.
	Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadDialogView.disLoadingDialog();
				switch (msg.what) {
				case SUCCESS:
					MyToast.show(mActivity, "保存成功哦");
					mActivity.finish();
					break;
				case FAILURE:
					Toast.makeText(mActivity, "保存失败,请重试", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The onResume and onPause calls are paired so the analytics SDK can track this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
