/*
 * A form for adding one contact by name and phone and uploading it. The action-bar add view checks
 * that both fields are non-empty and wraps the pair in a one-element JSONArray. It then shows a
 * loading dialog and runs MyTask on a new thread, which calls AddressBookService and posts SUCCESS
 * or FAILURE to the main-thread handler. The handler dismisses the dialog, then finishes on
 * success or shows a retry toast.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.AddressBookService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建通讯录
 */
@SuppressLint("ShowToast")
public class NewAddressBookActivity extends Activity {
	private TextView tv_add;
	private Activity mActivity;
	private AddressBookService addressBookService;
	private ActionBar actionBar;
	private EditText et_name,et_phone;
	private User user;
	private JSONArray jsonArray;
	/**
	 * Both fields are replaced on each valid tap, and the worker thread reads jsonArray.
	 */
	private JSONObject json;
	private ResultMsg rm;
	/**
	 * Message codes compared only against msg.what in the handler.
	 */
	private final int SUCCESS = 200;
	private final int FAILURE = 500;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_new_addressbook);
		mActivity = this;
		user = GlobalVariables.user;
		addressBookService = new AddressBookService();
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		findViewById();
	}
	
	/**
	 * The add view lives in the action bar, so it is bound in onCreateOptionsMenu rather than
	 * here.
	 */
	public void findViewById(){
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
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
				// Only an exactly empty field is rejected. A name of a single space passes, and
				// the phone is sent as typed, spaces included.
				if("".equals(et_name.getText().toString())){
					Toast.makeText(mActivity, "姓名不能为空", Toast.LENGTH_LONG).show();
				}else if("".equals(et_phone.getText().toString())){
					Toast.makeText(mActivity, "电话号码不能为空", Toast.LENGTH_LONG).show();
				}else{
					String name = et_name.getText().toString();
					String phone = et_phone.getText().toString();
					jsonArray = new JSONArray();
					json = new JSONObject();
					try {
						json.put("name", name);
						json.put("phone", phone);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(json);
					// Logs the payload together with the user id before upload.
					MyLog.i(jsonArray.toString()+"_______________---"+user.getUserId());
					LoadDialogView.createLoadingDialog(mActivity, "正在保存，请稍候...");
					// The loading dialog is shown before the thread starts, and the handler is
					// what dismisses it.
					new Thread(new MyTask()).start();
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
	
	final class MyTask implements Runnable{
		@Override
		public void run() {
			try {
				// Any exception, including a null result or code, maps to FAILURE, so the dialog
				// still closes.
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
	
	/**
	 * The handler is created on the main thread, so toasts and finish run there. It dismisses the
	 * loading dialog first on every message.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case SUCCESS:
				// A successful save closes the form and returns to the previous screen. A failure
				// keeps the entered text for a retry.
				Toast.makeText(mActivity, "保存成功哦", Toast.LENGTH_LONG).show();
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
