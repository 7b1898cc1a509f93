/*
 * Shows the signed-in user's profile from GlobalVariables.user and lets the user edit the name,
 * sex, signature and head picture; the class number is edited in ChangeClassNumActivity and read
 * back in onActivityResult. Each edit dialog stores the new value in a field, shows a loading
 * dialog and starts a MyAsy thread. That thread calls UserService, keeps the reply in rm, updates
 * GlobalVariables.user on success and posts a result code to handler. handler runs on the main
 * thread, dismisses the loading dialog and shows a toast or updates the view for that code. A new
 * head picture goes from the camera or gallery through the system crop activity into the file at
 * picPath; it is shrunk, shown and uploaded, and after a successful upload it is copied to the
 * head file that onCreate loads.
 */
package com.altetro.zzb.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.ImageHelper;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.BasicUtils;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 首页-》我的-》我的信息
 */
@SuppressLint("NewApi")
public class MyInfoActivity extends Activity implements OnClickListener {
	private RelativeLayout rl_person_head, rl_person_name, rl_person_phone,
			rl_person_sex, rl_person_address, rl_person_schoolname,
			rl_person_classname, rl_person_classnum,rl_person_signature;
	private ImageView img_person_head,imgManTag,imgWomanTag;
	private TextView tv_name, tv_phone, tv_sex, tv_address, tv_schoolname,
			tv_classname, tv_classnum,tv_signature;
	
	private ActionBar actionBar;
	AlertDialog.Builder builder;
	//
	private User user;
	private UserService userService;
	private ResultMsg rm;

	/**
	 * Keys sent to UserService.changePersonInfo to choose which profile field changes; MyAsy.run
	 * also compares its biz against them to pick the request.
	 */
	private static final String biz_sign = "10001",biz_sex = "10002", biz_address = "", biz_classNum = "10003",
			biz_name = "10004", biz_head_get = "10005", biz_head_upload = "10006";
	/**
	 * what codes posted by MyAsy; handleMessage switches on them, and hanupdateSignOk deliberately
	 * shares the failure branch by fall-through.
	 */
	private static final int hanupdateNameOk = 200, hanupdateSexOk = 201,
			hanupdateclassNumOk = 202, hanHeadOk = 203, hanHeadUploadOk = 204,hanupdateFail = 400,hanupdateSignOk = 800;

	/**
	 * Written by the dialog listeners before a MyAsy thread starts and read again by
	 * handleMessage, so the toast step shows the value that was sent.
	 */
	private String name = "",sex = "",isign = "";
	private Bitmap bitHead;
	// 处理更新结果
	Handler handler = new Handler() {
		// The Handler is built in a field initializer while the Activity is constructed on the
		// main thread, so messages posted from MyAsy threads are handled here on the UI thread,
		// where touching views is allowed. Every message first dismisses the loading dialog, even
		// for an upload that never opened one.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case hanupdateNameOk:
				MyToast.show(MyInfoActivity.this, "姓名修改成功");
				if (name == null) {
					tv_name.setText("");
				} else {
					tv_name.setText(name);
					GlobalVariables.user.setRealName(name);
				}
				break;
			case hanupdateSexOk:
				MyToast.show(MyInfoActivity.this, "性别修改成功");
				// sex holds "0" for man and "1" for woman, so a request sent with "1" stores "女"
				// here.
				GlobalVariables.user.setSex(sex.equals("0")?"男":"女");
				break;
			case hanHeadOk:
				img_person_head.setImageBitmap(bitHead);
				break;
			case hanHeadUploadOk:
				MyToast.show(MyInfoActivity.this, "头像上传成功");
				break;
			case hanupdateSignOk:
				MyToast.show(MyInfoActivity.this, "个性签名修改成功");

				tv_signature.setText(isign);
				// 无 break，继续执行失败检查
			case hanupdateFail:
				// Reached on failure and, by fall-through, after a signature success. The toast
				// shows when rm is null (an exception) or not code "200" (the server refused);
				// after a success rm holds code "200", so nothing extra is shown.
				if(rm==null||!"200".equals(rm.getCode())){
					MyToast.show(MyInfoActivity.this, "更新失败");
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * A value kept apart from the head-picture request codes 1, 2 and 3, so onActivityResult can
	 * tell the class-number reply from those.
	 */
	private int requestClassNumCode = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		// user and the views filled in initView come from GlobalVariables.user, so that object
		// must already be set when this Activity starts.
		userService = new UserService();
		user = GlobalVariables.user;
		initView();
		// The cached head image is read only when the profile has a head URL and the local head
		// file exists; a bitmap that fails to decode leaves the layout's default image.
		if (!StringUtil.isEmpty(user.getHeadUrl())) {
			File file = FileUtils.getHead();
			if (file.exists()) {// 判断sd卡上的文件是否存在
				Bitmap bit = ImageHelper.getBitmapFromFile(this, file);
				if (bit != null) {
					bit = ImageHelper.getRoundBitmap(bit);
					img_person_head.setImageBitmap(bit);
				}
			}
		}
		// ActionBar
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed here, while the home (up) button finishes the Activity and
		// still passes on to the superclass.
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Binds the rows and labels, fills them from user and makes this Activity the click listener
	 * of every row. The school, class and signature labels treat null, the text "null" and ""
	 * alike and show an empty string; the class-number label is not filled here.
	 */
	private void initView() {
		rl_person_head = (RelativeLayout) findViewById(R.id.rl_person_head);
		rl_person_name = (RelativeLayout) findViewById(R.id.rl_person_name);
		rl_person_phone = (RelativeLayout) findViewById(R.id.rl_person_phone);
		rl_person_sex = (RelativeLayout) findViewById(R.id.rl_person_sex);
		rl_person_address = (RelativeLayout) findViewById(R.id.rl_person_address);
		rl_person_schoolname = (RelativeLayout) findViewById(R.id.rl_person_schoolname);
		rl_person_classname = (RelativeLayout) findViewById(R.id.rl_person_classname);
		rl_person_classnum = (RelativeLayout) findViewById(R.id.rl_person_classnum);
		rl_person_signature = (RelativeLayout) findViewById(R.id.rl_person_signature);

		img_person_head = (ImageView) findViewById(R.id.img_person_head);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_schoolname = (TextView) findViewById(R.id.tv_schoolname);
		tv_classname = (TextView) findViewById(R.id.tv_classname);
		tv_classnum = (TextView) findViewById(R.id.tv_classnum);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		
		tv_name.setText(user.getRealName());
		tv_phone.setText(user.getAccount());
		tv_sex.setText(user.getSex());
		tv_address.setText(user.getAreasName());
		if (user.getSchoolName() == null
				|| user.getSchoolName().equals("null")
				|| user.getSchoolName().equals("")) {
			tv_schoolname.setText("");
		} else {
			tv_schoolname.setText(user.getSchoolName());
		}

		if (user.getClassName() == null || user.getClassName().equals("null")
				|| user.getClassName().equals("")) {
			tv_classname.setText("");
		} else {
			tv_classname.setText(user.getClassName());
		}
		//签名
		if (user.getiSign() == null || user.getiSign().equals("null")
				|| user.getiSign().equals("")) {
			tv_signature.setText("");
		} else {
			tv_signature.setText(user.getiSign());
		}
		rl_person_head.setOnClickListener(this);
		rl_person_name.setOnClickListener(this);
		rl_person_phone.setOnClickListener(this);
		rl_person_sex.setOnClickListener(this);
		rl_person_address.setOnClickListener(this);
		rl_person_schoolname.setOnClickListener(this);
		rl_person_classname.setOnClickListener(this);
		rl_person_classnum.setOnClickListener(this);
		rl_person_signature.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row is matched by view id: the account and area rows only explain by toast why they
		// can't be edited, and the school and class name rows do nothing.
		if (v.getId() == R.id.rl_person_head) {// 头像选择
			showHeadChangeDialog();
		} else if (v.getId() == R.id.rl_person_name) {
			showNameChangeDialog();
		} else if (v.getId() == R.id.rl_person_phone) {
			MyToast.show(this, "账号不能修改哦");
		} else if (v.getId() == R.id.rl_person_sex) {
			showSexChangeDialog();
		} else if (v.getId() == R.id.rl_person_address) {
			MyToast.show(this, "请修改班级号，修改班级号即可修改区域信息哦");
		} else if (v.getId() == R.id.rl_person_schoolname
				|| v.getId() == R.id.rl_person_classname) {
			// 学校和班级名称不可在此修改
		} else if (v.getId() == R.id.rl_person_classnum) {
			Intent it = new Intent(this, ChangeClassNumActivity.class);
			startActivityForResult(it, requestClassNumCode);
		}else if(v.getId() == R.id.rl_person_signature){//个性签名修改
			updateSign();
		}
	}

	/*
	 * 修改个性签名
	 */
	private void updateSign() {
		// Unlike the name dialog, an empty signature is accepted and sent as-is.
		final EditText input = new EditText(this);
		input.setFocusable(true);
		input.setText(user.getiSign());
		builder = new AlertDialog.Builder(this);
		builder.setTitle("修改个性签名");
		builder.setNegativeButton("取消", null);
		builder.setView(input);
		builder.setPositiveButton("确定",
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isign = input.getText()
								.toString();
						LoadDialogView.createLoadingDialog(
								MyInfoActivity.this, "请稍后，个性签名正在修改中!");
						new Thread(
								new MyAsy(biz_sign, isign))
								.start();
						
					}
				});
		builder.show();
	}

	/*
	 * 修改姓名
	 */
	private void showNameChangeDialog() {
		// An empty name is rejected with a toast and no request; any other text is stored in name
		// and sent with key biz_name.
		final EditText input = new EditText(this);
		input.setFocusable(true);
		input.setText(user.getRealName());
		builder = new AlertDialog.Builder(this);
		builder.setTitle("修改姓名");
		builder.setNegativeButton("取消", null);
		builder.setView(input);
		builder.setPositiveButton("确定",
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						name = input.getText()
								.toString();
						if (name.equals("")) {
							MyToast.show(
									getApplicationContext(),"姓名不能为空，请重新输入！");
						} else{
							LoadDialogView.createLoadingDialog(MyInfoActivity.this, "请稍后,姓名正在修改中!");
							new Thread(new MyAsy(biz_name, name))
									.start();
						}
					}
				});
		builder.show();
	}

	/**
	 * 设置性别
	 */
	private void showSexChangeDialog() {
		// The bottom sheet marks the current sex from tv_sex; if that text is neither "男" nor "女",
		// both tags stay as the layout sets them.
		final Dialog dialog = new Dialog(this, R.style.dialog_bottom);
		// 填充对话框的布局
		dialog.setContentView(R.layout.dialog_myinfo_sexchange);
		Window window = dialog.getWindow();
		// 设置窗口出现和消失的动画
		window.setWindowAnimations(R.style.dialog_window_anim);
		// 初始化控件
		RelativeLayout rlMan = (RelativeLayout) window.findViewById(R.id.rl_man);
		RelativeLayout rlWoman = (RelativeLayout) window
				.findViewById(R.id.rl_woman);
		RelativeLayout rlCancel = (RelativeLayout) window
				.findViewById(R.id.rl_cancel);
		imgManTag = (ImageView) window.findViewById(R.id.img_mantag);
		imgWomanTag = (ImageView) window.findViewById(R.id.img_womantag);
		// imgManTag and imgWomanTag must be looked up from this dialog before setSex runs, because
		// setSex uses those fields.
		setSex(tv_sex.getText().toString());
		dialog.show();
		// 设置监听器
		rlMan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSex("男");
				tv_sex.setText("男");
				// The label was just set, so sex becomes "0" here and "1" in the woman listener;
				// the label changes before the server answers.
				sex = tv_sex.getText().toString().equals("男")?"0":"1";
				LoadDialogView.createLoadingDialog(MyInfoActivity.this, "亲，正在修改性别中~");
				new Thread(new MyAsy(biz_sex, sex)).start();
				
				dialog.dismiss();
			}
		});
		rlWoman.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSex("女");
				tv_sex.setText("女");
				LoadDialogView.createLoadingDialog(MyInfoActivity.this, "亲，正在修改性别中~");
				sex = tv_sex.getText().toString().equals("男")?"0":"1";
				new Thread(new MyAsy(biz_sex, sex)).start();
				
				dialog.dismiss();
			}
		});
		rlCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Shows exactly one check mark for "男" or "女"; any other value leaves both marks unchanged.
	 */
	private void setSex(String sex) {
		if (sex.equals("男")) {
			imgManTag.setVisibility(View.VISIBLE);
			imgWomanTag.setVisibility(View.GONE);
		} else if (sex.equals("女")) {
			imgManTag.setVisibility(View.GONE);
			imgWomanTag.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置头像
	 */
	private void showHeadChangeDialog() {
		// Camera (request 2) and gallery (request 1) both end in startPhotoCrop, whose result
		// comes back as request 3.
		final Dialog dialog = new Dialog(this, R.style.dialog_bottom);
		// 填充对话框的布局
		dialog.setContentView(R.layout.dialog_myinfo_headchange);
		Window window = dialog.getWindow();
		// 设置窗口出现和消失的动画
		window.setWindowAnimations(R.style.dialog_window_anim);
		// 初始化控件
		RelativeLayout rlCamera = (RelativeLayout) window
				.findViewById(R.id.rl_camera);
		RelativeLayout rlAlbum = (RelativeLayout) window
				.findViewById(R.id.rl_album);
		RelativeLayout rlCancel = (RelativeLayout) window
				.findViewById(R.id.rl_cancel);

		dialog.show();
		// 设置监听器
		rlCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile((new File(FileUtils.getRoot(), "temp.jpg"))));
				startActivityForResult(intent, 2);
				dialog.dismiss();
			}
		});
		rlAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用系统的相册功能
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		rlCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();

			}
		});

	}

	/**
	 * Requests 1 to 3 are handled only on RESULT_OK. The class-number branch runs only when the
	 * result is not RESULT_OK, so a RESULT_OK reply for request 1000 matches none of the cases and
	 * is ignored. A missing file after cropping throws FileNotFoundException, which shows the
	 * retry toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) { // 从相册里取图片
				getPicFromGalley(data);
			}
			if (requestCode == 2) { // 调用相机拍摄
				getPicFromCamera();
			}
			if (requestCode == 3) { // 裁剪完成
				try {
					getPicFromZoomed();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "设置头像失败，请重试...", Toast.LENGTH_LONG)
							.show();
				}
			}
		}else if(requestCode == requestClassNumCode){
			if(data == null ){
				return ;
			}
			String classNum = data.getStringExtra("classNum");
			MyLog.i("我的班级号+++++++++++++++++++++++++++"+classNum);
			// A null or empty class number leaves the label and the global user unchanged.
			if(classNum == null || classNum.equals("")){
				
			}else{
				tv_classnum.setText(classNum);
				GlobalVariables.user.setClassNum(classNum);
			}
		}
	}
	
	/**
	 * Resolves the picked content URI to a file path through the MediaStore DATA column. The
	 * suffix check is case-sensitive: "a.jpg" goes on to cropping, while "a.JPG" or "a.jpeg" gets
	 * the invalid-format toast. A null cursor does nothing, and any exception is only printed.
	 */
	public void getPicFromGalley(Intent intent) {
		// 相册
		Uri uri = intent.getData();
		MyLog.i(uri.toString());
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				int colunm_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				// 根据索引值获取图片路径
				String path = cursor.getString(colunm_index);

				if (path.endsWith("jpg") || path.endsWith("png")) {
					File file = new File(path);
					startPhotoCrop(Uri.fromFile(file));
				} else {
					Toast.makeText(this, "不是有效的图片格式...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shrinks the cropped image with ImageHelper.createSmallImage and writes it back over picPath
	 * as JPEG at quality 100, so the later upload sends the smaller file, not the raw crop.
	 * Failures after the existence check are only printed, with no toast.
	 */
	public void getPicFromZoomed() throws FileNotFoundException {
		
		if (!new File(picPath).exists()) {
			throw new FileNotFoundException();
		}
		try {
			Bitmap tmpHeadPic;
			tmpHeadPic = ImageHelper.createSmallImage(picPath);
			new File(picPath).delete();
			File f = new File(picPath);
			FileOutputStream out = new FileOutputStream(f);
			tmpHeadPic.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			if (tmpHeadPic != null) {

				setChangedHeadPic(ImageHelper.compressImage(tmpHeadPic));
			} else {
				Toast.makeText(this, "设置头像失败，请重试...", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String tempUploadpath = "";
	/**
	 * Field initializers run when the Activity is constructed, so this path is fixed for the whole
	 * session. It serves as camera output, crop output and upload source.
	 */
	String picPath = FileUtils.getRoot() + "/temp.jpg";

	/**
	 * Equal aspectX and aspectY (5 and 5) ask the crop activity for a square; its output
	 * overwrites picPath and comes back as request 3.
	 */
	public void startPhotoCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 5);
		intent.putExtra("aspectY", 5);
		intent.putExtra("output", Uri.fromFile(new File(picPath)));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, 3);
	}

	public void getPicFromCamera() {

		File picture = new File(picPath);

		startPhotoCrop(Uri.fromFile(picture));

	}

	/**
	 * 设置头像图片
	 */
	public void setChangedHeadPic(Bitmap bitmap) {
		// The head view is updated before the upload; without a network the new picture is shown
		// but not sent, and the cached head file keeps the old image.
		try {
			img_person_head.setImageBitmap(ImageHelper.compressImage(bitmap));
			img_person_head.setBackgroundResource(R.color.transparent);
			if (BasicUtils.isNetworkConnected(this)) {
			
				new Thread(new MyAsy(biz_head_upload, picPath)).start();
			} else {
				Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// The analytics session calls are paired: onResume here and onPause below, once per
		// visible period.
		MobclickAgent.onResume( this );
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause( this );
	}
	
	
	// 线程
	private final class MyAsy implements Runnable {
		/**
		 * biz selects the request in run; value is the new field value, or the local file path for
		 * a head upload.
		 */
		private String biz = "";
		private String value = "";

		public MyAsy(String biz) {
			this.biz = biz;
		}

		public MyAsy(String biz, String value) {
			this.biz = biz;
			this.value = value;
		}

		/**
		 * Runs off the main thread, so it only reaches the UI by posting codes to handler. An
		 * unmatched biz sends nothing, which would leave the loading dialog open.
		 */
		@Override
		public void run() {
			if (biz.equals(biz_name)) {
				reqChange(biz_name, hanupdateNameOk);
			} else if (biz.equals(biz_sex)){
				reqChange(biz_sex, hanupdateSexOk);
			} else if (biz.equals(biz_sign)){
				reqChange(biz_sign, hanupdateSignOk);
			} else if (biz.equals(biz_head_upload)) {
				try {
					// rm is set before the message is posted, so handleMessage reads this reply.
					// On success the uploaded file is copied over FileUtils.getHead(), which
					// onCreate loads on the next visit.
					rm = userService.changePersonHead(value);// 上传本地文件的路径
					if ("200".equals(rm.getCode())) {
						handler.sendMessage(handler
								.obtainMessage(hanHeadUploadOk));
						File oldFile = FileUtils.getHead();
						FileUtils.copyFile(value, oldFile.getAbsolutePath());
					}else{
						handler.sendMessage(handler.obtainMessage(hanupdateFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hanupdateFail));
					e.printStackTrace();
				}
			}

		}

		/**
		 * Sends value under key for the current user; key and biz are the same string in every
		 * call from run, so the global user field matching the key is updated only on code "200"
		 * before hanbizOK is posted. Any other code posts hanupdateFail.
		 */
		private void reqChange(String key, int hanbizOK) {
			try {
				rm = userService.changePersonInfo(user.getUserId(), key,value);
				if (rm.getCode().equals("200")) {
					if (key.equals(biz_name)) {
						GlobalVariables.user.setRealName(value);
					}else if (biz.equals(biz_sex)) {
						GlobalVariables.user.setSex(value.equals("0")?"男":"女");
					}else if (biz.equals(biz_sign)) {
						GlobalVariables.user.setiSign(value);
					}
					handler.sendMessage(handler.obtainMessage(hanbizOK));
				}else{
					handler.sendMessage(handler.obtainMessage(hanupdateFail));
				}
			} catch (Exception e) {
				// A null rm tells handleMessage that the request threw, so it shows the failure
				// toast instead of judging by an older reply.
				rm = null; // 不留上次的结果
				handler.sendMessage(handler.obtainMessage(hanupdateFail));
				e.printStackTrace();
			}
		}
		
	}
}
