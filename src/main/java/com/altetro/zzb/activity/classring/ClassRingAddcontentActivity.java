/*
 * Lets the user write a class-ring post of text, optionally with a cropped image, and sends it on
 * a background thread. onCreate reads the "biz" and "path" extras: "txt" hides the image view, and
 * any other value loads the image at path. The menu item and the ImageButton in the menu's action
 * view both build the same request through ClassRingService.addClassRing. Each stores the result
 * in rm and posts hanOk or hanFail to handler, which closes the loading dialog and then either
 * finishes the activity or shows rm's message.
 */
package com.altetro.zzb.activity.classring;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.ImageHelper;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.ClassRingService;
import com.umeng.analytics.MobclickAgent;

public class ClassRingAddcontentActivity extends Activity implements
		android.view.View.OnClickListener {

	private ClassRingService cs;
	private User user;
	private ActionBar actionBar;
	private ImageView iv_classring_addpic;
	private EditText edt_classring_addtext;
	/**
	 * Overwritten from the "biz" extra in onCreate; only "txt" means a text-only post, and any
	 * other value is treated as an image post.
	 */
	private String biz = "txt";
	private Bitmap bitmap;
	/**
	 * Image file path from the "path" extra; it is passed unchanged to addClassRing, even for text
	 * posts.
	 */
	private String path = "";
	private ResultMsg rm;
	/**
	 * Handler message codes: a server code of "200" maps to hanOk, and every other code or a
	 * thrown exception maps to hanFail.
	 */
	private static final int hanOk = 200;
	private static final int hanFail = 202;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_ring_addcontent);

		cs = new ClassRingService();
		user = GlobalVariables.user;

		iv_classring_addpic = (ImageView) findViewById(R.id.iv_classring_addpic);
		edt_classring_addtext = (EditText) findViewById(R.id.edt_classring_addtext);
		// An exception anywhere in this block, including a missing extras bundle, is printed, and
		// the rest of the action bar setup is skipped.
		try {
			biz = getIntent().getStringExtra("biz");
			path = getIntent().getExtras().getString("path");
			if ("txt".equals(biz)) {
				iv_classring_addpic.setVisibility(View.GONE);
			} else {
				bitmap = ImageHelper.getMyCropImage(this, path);
				iv_classring_addpic.setImageBitmap(bitmap);
			}

			// 获取ActionBar对象
			actionBar = getActionBar();

			// 要让logo的点击事件生效需要下面语句
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeButtonEnabled(true);

			// logo就变成了一个返回按钮，想要实现返回的功能需要下面语句
			actionBar.setDisplayHomeAsUpEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.classringaddcontent_menu, menu);
		MenuItem item = menu.findItem(R.id.menu_classring_add);
		// The menu item uses a custom action view, so its ImageButton is wired here to this
		// activity's onClick.
		LinearLayout actionView = (LinearLayout) item.getActionView();
		ImageButton ib = (ImageButton) actionView
				.findViewById(R.id.ib_classring_actionbar_add);
		ib.setOnClickListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		if (mi.isCheckable()) {
			mi.setChecked(true);
		}
		if (mi.getItemId() == R.id.menu_classring_add) {
			LoadDialogView.createLoadingDialog(this, "正在发表中哦……");
			// The text is read on the UI thread before the worker starts, so the worker never
			// touches the view.
			final String title = edt_classring_addtext.getText().toString();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Type example: biz "txt" with text "hello" gives "0"; an image with empty
					// text gives "1"; an image with text "hi" gives "2".
					String type;
					if ("txt".equals(biz)) {
						type = "0";
						if (title.equals("")) {
							MyToast.show(ClassRingAddcontentActivity.this,
									"亲，内容不能为空哦！");
							return;
						}
					} else {
						if (title.equals("")) {
							type = "1";
						} else {
							type = "2";
						}
					}
					try {
						// rm is set on the worker thread and read in handleMessage after the
						// message is sent. A refusal of the server is a failure with its message.
						rm = cs.addClassRing(type, title, path);
						handler.sendMessage(handler.obtainMessage("200".equals(rm.getCode()) ? hanOk : hanFail));
					} catch (Exception e) {
						rm = new ResultMsg(null, "发表失败，请检查您的网络...");
						handler.sendMessage(handler.obtainMessage(hanFail));
						e.printStackTrace();
					}
				}
			}).start();
		} else if (mi.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(mi);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first for both codes, so the loading dialog opened before
			// the thread does not stay up.
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case hanOk:
				finish();
				break;
			case hanFail:
				// The failure toast shows the message held in rm: the server's, or the one set
				// when the request threw.
				MyToast.show(ClassRingAddcontentActivity.this, rm.getMsg());
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing; this start pairs with the end in onPause under the same page
		// name.
		MobclickAgent.onPageStart("班级圈");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("班级圈");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_classring_actionbar_add) {
			LoadDialogView.createLoadingDialog(this, "正在发表中哦……");
			final String title = edt_classring_addtext.getText().toString();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String type;
					if ("txt".equals(biz)) {
						type = "0";
						if (title.equals("")) {
							// The empty-text check runs on the worker, so the dialog dismissal and
							// the toast are posted back to the UI thread, and the method returns
							// without sending a request.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									LoadDialogView.disLoadingDialog();
									MyToast.show(ClassRingAddcontentActivity.this,
											"亲，内容不能为空哦！");
								}
							});
							return;
						}
					} else {
						if (title.equals("")) {
							type = "1";
						} else {
							type = "2";
						}
					}
					try {
						rm = cs.addClassRing(type, title, path);
						handler.sendMessage(handler.obtainMessage("200".equals(rm.getCode()) ? hanOk : hanFail));
					} catch (Exception e) {
						rm = new ResultMsg(null, "发表失败，请检查您的网络...");
						handler.sendMessage(handler.obtainMessage(hanFail));
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

}
