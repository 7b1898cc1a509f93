/*
 * Shows a teacher's home screen: four buttons open other screens, a send icon offers text, album,
 * camera or voice messages, and a pull-down list shows the teacher's published messages page by
 * page. List loads run on a plain background Thread (MyTask), which stores the reply in the shared
 * field dr and posts a message code to handler; handler, on the UI thread, then builds or extends
 * the adapter from dr. canRequest keeps a second pull from starting a load while one is running,
 * and pageNum picks the page fetched. Album and camera pictures both pass through the cache file
 * picPath, are rescaled and rotated by getPicFromZoomed, then handed to
 * TeacherMessageSendActivity.
 */
package com.altetro.zzb.activity.teacher.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.garmeren.emp.activity.TianTianLianActivity;
import com.altetro.zzb.R;
import com.altetro.zzb.activity.syncCourse.doc.DocPagerActivity;
import com.altetro.zzb.activity.syncStudy.SyncStudyActivity;
import com.altetro.zzb.activity.teacher.TeacherMessageSendActivity;
import com.altetro.zzb.activity.teacher.adapter.TeacherContentAdapter;
import com.altetro.zzb.activity.teacherSpeack.VideoCenter;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.ImageHelper;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.view.pushlistview.PullDownView;
import com.altetro.zzb.zzbservice.TeacherService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TeacherStudentFragment extends Fragment implements
		View.OnClickListener, PullDownView.OnPullDownListener {
	private TeacherService ts;
	private User user;
	private ListView lv_Teacherhomepage;
	private DataResult<Resource> dr;
	private TeacherContentAdapter adapter;
	private ImageButton Imagebtn_ttl, Imagebtn_tbx, Imagebtn_msj, Imagebtn_jft;
	private ImageView Iv_sendMessage;
	private FragmentActivity mainActivity;
	private String type;
	private View view;
	private final int resOk = 1000, resFail = 1001,reqHeadImage=10000;
	/**
	 * reqListFirst and reqListLast tell MyTask which branch to run; the hanlist codes are what
	 * MyTask posts back to handler, one per outcome.
	 */
	private final int reqListFirst = 100, reqListLast = 104,hanlistFirstOk = 102,hanlistOtherOk=103,hanlistFail = 105;
	private ArrayList<Resource> rs;
	/**
	 * Static, so the page index is shared by every instance of this fragment and outlives a
	 * recreated view; it is 1-based and passed straight to the service.
	 */
	private static int pageNum = 1;
	private static int pageSize = 10;
	// 为true时表示当前没有请求，可发起新的请求
	private boolean canRequest = true;
	private PullDownView pv_listview;
	/**
	 * Only this list and pageNum are written to the saved state.
	 */
	private ArrayList<Resource> arr = new ArrayList<Resource>();
	/**
	 * Every reply first ends the pull animations, closes the loading dialog and sets canRequest
	 * back to true. This comes before the switch, so a failed load also lets the next pull start a
	 * request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pv_listview != null) {
				pv_listview.RefreshComplete();
				pv_listview.notifyDidMore();
			}
			LoadDialogView.disLoadingDialog();
			canRequest = true;
			super.handleMessage(msg);
			switch (msg.what) {
			case hanlistFirstOk:
				// On a non-empty first page the adapter is replaced outright; on an empty one
				// nothing is touched, so whatever adapter was set before stays on screen.
				rs = dr.getArr();
				if (rs != null && rs.size() > 0) {
					adapter = new TeacherContentAdapter(getActivity(),
							dr.getArr());
					lv_Teacherhomepage.setAdapter(adapter);
					pv_listview.enableAutoFetchMore(true, 1);
					pv_listview.setHideFooter();
					pv_listview.setShowFooter();
					pv_listview.setHideHeader();
					pv_listview.setShowHeader();
				}
				
				break;
			case hanlistOtherOk:
				// Appends the new page to the adapter's own list; onMore only starts this load
				// once an adapter exists, so adapter is set here.
				ArrayList<Resource> ress = adapter.getArr();
				ress.addAll(dr.getArr());
				adapter.setArr(ress);
				adapter.notifyDataSetChanged();
				break;
			case hanlistFail:
				// The message text is read only when rm is present, so a reply without rm still
				// logs without throwing.
				MyLog.i("教师首页加载信息:" + (dr.getRm() != null ? dr.getRm().getMsg() : ""));
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fields are set up before initiew and the first load, since MyTask and handler read ts,
		// dr and the list views; handler closes the loading dialog opened below.
		view = inflater.inflate(R.layout.activity_teacherstudent, container,
				false);
		mainActivity = getActivity();
		ts = new TeacherService();
		dr = new DataResult<Resource>();
		rs = new ArrayList<Resource>();
		user = GlobalVariables.user;
		initiew(view);
		LoadDialogView.createLoadingDialog(mainActivity, "请稍后,正在加载信息...");
		new Thread(new MyTask(reqListFirst)).start();
		return view;
	}

	/**
	 * The list is not looked up by id itself: the layout id names the PullDownView, and the
	 * ListView is taken from it.
	 */
	private void initiew(View v) {
		Imagebtn_ttl = (ImageButton) v.findViewById(R.id.Ibtn_ttl);
		Imagebtn_tbx = (ImageButton) v.findViewById(R.id.Ibtn_tbx);
		Imagebtn_msj = (ImageButton) v.findViewById(R.id.Ibtn_msj);
		Imagebtn_jft = (ImageButton) v.findViewById(R.id.Ibtn_jft);
		Iv_sendMessage = (ImageView) v.findViewById(R.id.Iv_sendMessage);
		pv_listview = (PullDownView) v.findViewById(R.id.lv_Teacherhomepage);
		pv_listview.setOnPullDownListener(this);
		lv_Teacherhomepage = pv_listview.getListView();
		Iv_sendMessage.setOnClickListener(this);
		Imagebtn_jft.setOnClickListener(this);
		Imagebtn_msj.setOnClickListener(this);
		Imagebtn_ttl.setOnClickListener(this);
		Imagebtn_tbx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Ibtn_jft:
			Intent it_jft = new Intent(mainActivity, DocPagerActivity.class);
			Bundle bundle = new Bundle();
			// Hands the global user's school and class IDs to the document screen under the keys
			// schoolCode and classCode.
			bundle.putString("schoolCode", GlobalVariables.user.getSchoolID());
			bundle.putString("classCode", GlobalVariables.user.getClassID());
			it_jft.putExtras(bundle);
			startActivity(it_jft);
			break;
		case R.id.Ibtn_msj:
			Intent it_msj = new Intent(mainActivity, VideoCenter.class);
			startActivity(it_msj);
			break;
		case R.id.Ibtn_ttl:
			Intent it_ttl = new Intent(mainActivity, TianTianLianActivity.class);
			startActivity(it_ttl);
			break;
		case R.id.Ibtn_tbx:
			Intent it_tbx = new Intent(mainActivity, SyncStudyActivity.class);
			startActivity(it_tbx);
			break;
		case R.id.Iv_sendMessage:
			showListDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Both branches call the service with the same arguments; only the success code posted
	 * differs, and that code decides in handler whether the page replaces or extends the list. dr
	 * is assigned before the message is sent, which handler relies on when it reads dr.
	 */
	private final class MyTask implements Runnable {
		int biz;

		public MyTask(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			if (biz == reqListFirst) {
				try {
					dr = ts.teacherGetPublishMessage(
							GlobalVariables.user.getUserId(), "", pageNum,
							pageSize);
					// Success needs the code to be exactly the string "200"; any other code, or
					// any exception such as a null rm, posts hanlistFail so handler still resets
					// canRequest and closes the dialog.
					if ("200".equals(dr.getRm().getCode())) {
						handler.sendMessage(handler.obtainMessage(hanlistFirstOk));
					} else {
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				} catch (Exception e) {
					MyLog.i("教师首页失败信息获取:" + GlobalVariables.user.getUserId());
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}
			} else if (biz == reqListLast) {
				try {
					dr = ts.teacherGetPublishMessage(
							GlobalVariables.user.getUserId(), "", pageNum,
							pageSize);
					if ("200".equals(dr.getRm().getCode())) {
						handler.sendMessage(handler.obtainMessage(hanlistOtherOk));
					} else {
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				} catch (Exception e) {
					MyLog.i("教师首页失败信息获取:" + GlobalVariables.user.getUserId());
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Item positions follow the types array: 0 text, 1 album (request 1), 2 camera (request 2), 3
	 * voice; album and camera answers arrive in onActivityResult.
	 */
	private void showListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		String[] types = { "文字", "相册", "相机", "语音" };
		builder.setItems(types, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				if (position == 0) {
					Intent it = new Intent(mainActivity,
							TeacherMessageSendActivity.class);
					it.putExtra("type", "tex");
					mainActivity.startActivity(it);
					dialog.dismiss();
				} else if (position == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setType("image/*");
					startActivityForResult(intent, 1);
					dialog.dismiss();
				} else if (position == 2) {
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera app is told to write the full picture into picPath, which is
						// the file onActivityResult then processes.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(picPath)));
						startActivityForResult(intent, 2);
					} catch (Exception e) {
						MyLog.i("照相异常=" + e.toString());
						e.printStackTrace();
						MyToast.show(getActivity(), "请检查您是否安装相机！");
					}

				} else if (position == 3) {
					Intent it = new Intent(mainActivity,
							TeacherMessageSendActivity.class);
					it.putExtra("type", "3gp");
					mainActivity.startActivity(it);
				}
			}
		});
		builder.show();
	}

	/**
	 * One temp file in the cache directory serves the album copy and the camera output alike, so
	 * each new picture overwrites the last.
	 */
	String picPath = FileUtils.getCache() + "/temp.png";

	/**
	 * Throws FileNotFoundException when picPath is absent; other failures are printed and
	 * swallowed, and then no send screen opens. The send screen is started through the host
	 * activity with request 200, so its result goes to the activity, not this fragment.
	 */
	public void getPicFromZoomed() throws FileNotFoundException {
		if (!new File(picPath).exists()) {
			throw new FileNotFoundException();
		}
		try {
			Bitmap tmpHeadPic = ImageHelper.createMyImage(picPath, 100, 500);
			// The rotation is read from the original file, which is why this comes before the file
			// is deleted and rewritten.
			int degree = ImageHelper.getBitmapDegree(picPath);
			tmpHeadPic = ImageHelper.rotateBitmapByDegree(tmpHeadPic, degree);

			File p = new File(picPath);
			p.delete();

			File f = new File(picPath);

			// The rotated bitmap is written back under the same path as JPEG at quality 100, so
			// the send screen receives the same path it would have without rotation.
			FileOutputStream out = new FileOutputStream(f);
			tmpHeadPic.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			Intent intent = new Intent(mainActivity,
					TeacherMessageSendActivity.class);
			intent.putExtra("path", picPath);
			intent.putExtra("type", "pic");
			mainActivity.startActivityForResult(intent, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i("requestCode=" + requestCode + ",resultCode=" + resultCode);

		// resultCode is not consulted; going ahead rests on external storage being mounted and on
		// picPath existing.
		if (requestCode == 2) {
			try {
				if (!Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile",
							"SD card is not avaiable/writeable right now.");
					MyToast.show(mainActivity, "SD卡不可用，请检查sd卡!");
				} else {
					getPicFromZoomed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 1) {
			// 相册数据
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				MyLog.i(uri.toString());
				try {
					// Queries the MediaStore DATA column to turn the returned content Uri into a
					// file path.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().managedQuery(uri, proj, null,
							null, null);
					if (cursor != null) {
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						// A plain case-sensitive suffix test: "a.jpg" passes, while "a.JPG" gets
						// the toast and the method returns.
						if (path.endsWith("jpg") || path.endsWith("png")
								|| path.endsWith("jpeg") || path.endsWith("gif")) {

						} else {
							Toast.makeText(
									mainActivity,
									"不是有效的图片格式...",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The picture is processed only when copyFile reports true.
						boolean f = FileUtils.copyFile(path, picPath);
						if (f) {
							getPicFromZoomed();
						}
					}
				} catch (Exception e) {
					Toast.makeText(mainActivity, "获取图片出错...", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			} else if (requestCode == 203) {
				try {
					getPicFromZoomed();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// pageNum goes back to 1 even when a load is running and this pull starts nothing.
		pageNum = 1;
		if (canRequest) {
			canRequest = false;
			new Thread(new MyTask(reqListFirst)).start();
		}
	}

	@Override
	public void onMore() {
		if (adapter != null) {
			int count = adapter.getCount();
			int i = 0;
			if (count % pageSize == 0) {
				i = count / pageSize;
			} else {
				i = count / pageSize + 1;
			}
			Log.i("msg", "count=" + count + ",currentpage=" + i + ",pageSize="
					+ pageSize);
			pageNum = i + 1;
			if (canRequest) {
				canRequest = false;
				new Thread(new MyTask(reqListLast)).start();
			}
		}
	}

	/**
	 * Reads back the two values written by onSaveInstanceState under the same keys.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		arr = (ArrayList<Resource>) savedInstanceState.getSerializable("arr");
		pageNum = savedInstanceState.getInt("pageNum");
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("arr", arr);
		outState.putInt("pageNum", pageNum);
		super.onSaveInstanceState(outState);
	};

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("教学苑");
		// Each resume reloads page 1 through onRefresh, including the first resume after
		// onCreateView.
		onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page opened in onResume under the same page name.
		MobclickAgent.onPageEnd("教学苑");
	}
}
