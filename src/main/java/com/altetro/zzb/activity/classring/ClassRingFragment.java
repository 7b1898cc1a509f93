/*
 * Shows a paged class feed in a pull-down list, and lets the user post text or pictures and add
 * likes and comments to entries. Network work runs on plain threads through MyAsy. Each thread
 * writes its result into the shared fields dr and rm, then posts a message code to handler. On the
 * main thread, handler resets the pull-down view and canRequest, then rebuilds or refreshes the
 * adapter. The static list arr is the one backing store: handler replaces or extends it, the
 * adapter reads it, and like or comment threads edit the entry at the position getView last
 * recorded. Posting goes from onClick's popup to the camera, gallery or text screen, and
 * onActivityResult sends pictures through getPicFromZoomed before the compose screen opens.
 */
package com.altetro.zzb.activity.classring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ClassRing;
import com.altetro.zzb.entity.Comments;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.Praise;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.ImageHelper;
import com.altetro.zzb.utils.ImageLoadCallBack;
import com.altetro.zzb.utils.ImageLoader;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.view.pushlistview.PullDownView;
import com.altetro.zzb.view.pushlistview.PullDownView.OnPullDownListener;
import com.altetro.zzb.zzbservice.ClassRingService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The fragment is its own click, pull-down and list-item listener, so onClick sorts clicks by view
 * id.
 */
@SuppressLint("ResourceAsColor") 
public class ClassRingFragment extends Fragment  implements OnClickListener,OnPullDownListener,AdapterView.OnItemClickListener {
	/**
	 * Job codes passed to MyAsy, whose run() branches on them. reqListFirst and reqListLast fetch
	 * the same kind of page but report different handler codes.
	 */
	public static final int reqListFirst = 100;
	public static final int reqAddPraise = 101;
	public static final int reqAddComments = 102;
	public static final int reqListLast = 104;

	/**
	 * Handler message codes. hanLeaveFail falls to the default branch of handleMessage, which does
	 * only the shared reset at its top.
	 */
	private static final int hanlistFirstOk = 200;
	private static final int hanlistFail = 201;
	private static final int hanlistOtherOk = 202;
	private static final int hanOK = 210;
	private static final int hanLeaveOk = 211;
	private static final int hanLeaveFail = 212;
	private static final int hanPraiseOK = 213;
	/**
	 * Static, so the list outlives any one fragment instance. A first page replaces it and later
	 * pages are appended to it.
	 */
	private static ArrayList<ClassRing> arr = new ArrayList<ClassRing>();
	private PullDownView mPullDownView;
	private ListView lv_classring;
	private Context context;
	private  ClassRingService cs;
	/**
	 * Last page result, written by a worker thread and read by handler after the message arrives.
	 */
	private  DataResult<ClassRing> dr;
	private ClassRingAdapter adapter;
	/**
	 * Status of the latest request. The hanlistFail branch shows its message text.
	 */
	private ResultMsg rm = new ResultMsg();
	private FragmentActivity mainActivity;
	/**
	 * Cleared before a list thread starts and set again in handleMessage, so only one list fetch
	 * is started at a time.
	 */
	private boolean canRequest = true;
	private User user;
	private View mview;
	/**
	 * Page to fetch, counted from 1. onRefresh resets it to 1, and onMore derives it from the
	 * number of rows shown.
	 */
	private static int pageNum = 1;
	private static int pageSize = 10;

	private ImageView iv_classring_setup;
	private ImageView iv_classring_addcontent;
	/**
	 * Shared by the add-content popup and the per-row like/comment popup. The fragment's onClick
	 * and the row popup's buttons dismiss whichever one is open.
	 */
	private PopupWindow mPopupWindow;
	
	
	/**
	 * hanldler处理不同类型的消息
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every reply, success or failure, ends the pull or load-more gesture, closes any
			// loading dialog and reopens canRequest before the message code is looked at.
			if(mPullDownView!=null){
				mPullDownView.RefreshComplete();
				mPullDownView.notifyDidMore();
			}
			LoadDialogView.disLoadingDialog();
			canRequest = true;
			super.handleMessage(msg);
			switch (msg.what) {
			case hanlistFirstOk:
				// A first page replaces the whole list.
				arr = dr.getArr();
				if(dr!=null && dr.getArr().size()>0){
					// A new adapter is built for each non-empty first page, and automatic
					// load-more is switched on once rows exist.
					adapter = new ClassRingAdapter(context);
					lv_classring.setAdapter(adapter);
					mPullDownView.enableAutoFetchMore(true, 1);//设置填充数据
					mPullDownView.setHideFooter();
					mPullDownView.setShowFooter();
					mPullDownView.setHideHeader();
					mPullDownView.setShowHeader();
				}else if(adapter!=null){
					// An empty page replaced the rows the adapter showed.
					adapter.notifyDataSetChanged();
				}
				break;
			case hanlistOtherOk:
				if(dr!=null && dr.getArr().size()>0){
					// Later pages are appended. An empty page leaves the row count unchanged, so
					// the next onMore asks for the same page again.
					arr.addAll(dr.getArr());
					adapter.notifyDataSetChanged();
				}
				break;
			case hanlistFail:
				MyToast.show(context,rm.getMsg());
				break;
			// The comment thread has already edited arr, so only a redraw is needed here.
			case hanLeaveOk:
				MyLog.i("我来了");
				adapter.notifyDataSetChanged();
				MyLog.i("我走了");
				break;
			case hanPraiseOK:
				adapter.notifyDataSetChanged();
				MyLog.i("我走了");
				break;
			default:
				break;
			}
		}
	};
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mview = inflater.inflate(R.layout.activity_class_ring, container, false);
		 // The logged-in user is read once, here. onClick checks its class membership, and MyAsy
		 // sends its id and name with likes and comments.
		 user = GlobalVariables.user;
		 mainActivity = this.getActivity();
		 cs = new ClassRingService();
		 context = this.getActivity();
		 // The list id in the layout holds a PullDownView that wraps the real ListView.
		 mPullDownView = (PullDownView) mview.findViewById(R.id.lv_classring);
		 iv_classring_addcontent = (ImageView) mview.findViewById(R.id.iv_classring_addcontent);
		 mPullDownView.setOnPullDownListener(this);
		 lv_classring = mPullDownView.getListView();
		 lv_classring.setOnItemClickListener(this);
		 iv_classring_addcontent.setOnClickListener(this);
		 mPullDownView.setShowHeader();
		 // Starts the first page load as soon as the views exist. onResume triggers it again, and
		 // the canRequest flag absorbs the overlap.
		 onRefresh();
		return mview;
	}

	@Override
	public void onClick(View v) {
		// Any click closes an open popup first, including the popup whose item was just tapped.
		if(mPopupWindow!=null){mPopupWindow.dismiss();}
		if(v.getId() == R.id.iv_classring_addcontent ){
			// A user without a class id is refused before the popup is built.
			if(user.getClassID()==null ||user.getClassID().equals("")){
				MyToast.show(context, "亲，你还未加入班级，无法体验班级圈功能哦");
				return;
			}
			
			View contentView = View.inflate(context,R.layout.popup_classring_addcontent, null);
			LinearLayout ll_classring_addcamera = (LinearLayout)contentView.findViewById(R.id.ll_classring_addcamera);
			LinearLayout ll_classring_addpic = (LinearLayout)contentView.findViewById(R.id.ll_classring_addpic);
			LinearLayout ll_classring_addtext = (LinearLayout)contentView.findViewById(R.id.ll_classring_addtext);
			// The popup items reuse this listener, so their clicks come back to this method.
			ll_classring_addcamera.setOnClickListener(this);
			ll_classring_addpic.setOnClickListener(this);
			ll_classring_addtext.setOnClickListener(this);
			

			mPopupWindow =new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			//获取Button控件在窗口坐标
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int x = location[0];
			int y = location[1];
			// A background drawable together with focusable and outside-touchable lets a tap
			// outside the popup, or Back, close it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// Anchored at the top-right edge, 120 pixels below the button's top in window
			// coordinates. For example, a button at y=80 puts the popup at y=200.
			mPopupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0,y+120);
		}else if(v.getId() == R.id.ll_classring_addcamera ){
			try {
				// The camera writes its full image straight to picPath, and onActivityResult reads
				// it back under request code 200.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(picPath)));
				startActivityForResult(intent, 200);
			} catch (Exception e) {
				MyLog.i("照相异常="+e.toString());
				e.printStackTrace();
				MyToast.show(context, "请检查您是否安装相机！");
			}
		}else if(v.getId() == R.id.ll_classring_addpic ){
			// A gallery pick returns a content URI under request code 201.
			Intent intent = new Intent();  
	        intent.setType("image/*");  
	        intent.setAction(Intent.ACTION_GET_CONTENT);  
	        startActivityForResult(intent, 201);  
		}else if(v.getId() == R.id.ll_classring_addtext ){
			// Text posts skip the picture step. The biz extra tells the compose screen which mode
			// to use.
			Intent it = new Intent(context, ClassRingAddcontentActivity.class);
			it.putExtra("biz", "txt");
			startActivityForResult(it, 202);
		}
	}
	
	/**
	 * A single scratch file in the cache folder, shared by camera output, gallery copies and the
	 * re-encoded upload image. Each new picture overwrites it.
	 */
	String picPath = FileUtils.getCache() + "/temp.png";
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i("requestCode="+requestCode+",resultCode="+resultCode);
		// The gallery branch checks only that data is present, not resultCode.
		if (requestCode==201) {
			if (data!=null) {
				Uri uri = data.getData();  
				MyLog.i(uri.toString());
		        try {  
		        	String[] proj = { MediaStore.Images.Media.DATA };
		        	// Resolves the content URI to a file path through the media DATA column.
		        	// managedQuery ties the cursor to the activity.
		        	Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
		            if (cursor!=null) {
		            	int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			            cursor.moveToFirst();
			            String path = cursor.getString(colunm_index);
			            // Only paths ending in jpg, png, jpeg or gif are copied, and anything else
			            // gets a toast. For example, /sdcard/a.webp is rejected.
			            if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg") || path.endsWith("gif")) {
			                // Copying to picPath lets gallery and camera pictures share the same
			                // re-encode step.
			                boolean f = FileUtils.copyFile(path, picPath);
			                
			                if (f) {
			                	getPicFromZoomed();
							}
			            } else {
			                Toast.makeText(context, "不是有效的图片格式...", Toast.LENGTH_SHORT).show();
			            }
					}
		        } catch (Exception e) {  
		        	Toast.makeText(context, "获取图片出错...", Toast.LENGTH_SHORT).show();
		        	e.printStackTrace();
		        }  
				
			}
		}else if(requestCode == 200 && resultCode == Activity.RESULT_OK){
			try {
				// The camera branch goes on only when external storage reports mounted.
				String sdStatus = Environment.getExternalStorageState();  
				if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {  
				   Log.i("TestFile", "SD card is not avaiable/writeable right now."); 
				   MyToast.show(context, "SD卡不可用，请检查sd卡!");
				   return;  
				} else {
					getPicFromZoomed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(requestCode == 203){
			try {
				getPicFromZoomed();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Loads picPath scaled through ImageHelper, rotates it by the file's orientation angle, and
	 * writes it back over the same file as a quality-100 JPEG. The file keeps its .png name. It
	 * then opens the compose screen in picture mode under request 300. A missing file throws
	 * FileNotFoundException to the caller, while any later failure is only printed and no screen
	 * opens.
	 */
	public void getPicFromZoomed() throws FileNotFoundException {
		
		if(!new File(picPath).exists()){
			throw new FileNotFoundException();
		}
		try {
			Bitmap tmpHeadPic= ImageHelper.createMyImage(picPath, 100, 500);
			int degree = ImageHelper.getBitmapDegree(picPath);
			tmpHeadPic = ImageHelper.rotateBitmapByDegree(tmpHeadPic,degree);
			
			// The old file is deleted before the stream reopens it, so during the write the only
			// copy is the decoded bitmap in memory.
			new File(picPath).delete();
			File f=new File(picPath);  
		     FileOutputStream  out = new FileOutputStream(f);  
		    
		     tmpHeadPic.compress(Bitmap.CompressFormat.JPEG, 100, out); 
		     out.flush();  
		     out.close();
			
			Intent intent = new Intent(context, ClassRingAddcontentActivity.class);
			intent.putExtra("path", picPath);
			intent.putExtra("biz", "pic");
			startActivityForResult(intent, 300);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	
	@Override
	public void onRefresh() {
		// pageNum is reset to 1 even when canRequest blocks the new fetch.
		pageNum=1;
		if(canRequest){
			canRequest = false;
			new Thread(new MyAsy(reqListFirst)).start();
		}
	}

	@Override
	public void onMore() {
		// Before the first page has built an adapter, load-more does nothing.
		if(adapter!=null){
			int count = adapter.getCount();
			// Pages already shown, rounded up from the row count. For example, 20 rows with
			// pageSize 10 gives 2, so page 3 is requested; 25 rows gives 3, so page 4 is
			// requested.
			int currentpage = count % pageSize==0?count/pageSize:count/pageSize+1;
			Log.i("msg", "count="+count+",currentpage="+currentpage+",pageSize="+pageSize);
			pageNum = currentpage+1;
			
			if(canRequest){
				canRequest = false;
				new Thread(new MyAsy(reqListLast)).start();
			}
		}
	}
	
	
	/**
	 * Reads back the list and page number that onSaveInstanceState stored under the same keys.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		arr = (ArrayList<ClassRing>) savedInstanceState.getSerializable("arr");
		pageNum = savedInstanceState.getInt("pageNum");
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The whole list goes into the bundle as a Serializable, so ClassRing and its nested lists
		// must be serializable for this to succeed.
		outState.putSerializable("arr", arr);
		outState.putInt("pageNum",  pageNum);
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * adapter
	 */
	protected final class ClassRingAdapter extends BaseAdapter implements OnClickListener{
		public Context ctx;
		private LayoutInflater inflater;
		private Bitmap likeIcon;
		/**
		 * Decodes the like icon once per adapter and creates the adapter's own ImageLoader. A new
		 * adapter, with a new loader, comes with every non-empty first page.
		 */
		public ClassRingAdapter(Context ctx) {
			this.ctx = ctx;
			inflater = LayoutInflater.from(ctx);
			likeIcon = BitmapFactory.decodeResource(getResources(),R.drawable.friendactivity_likeicon);
			loader = new ImageLoader();
		}

		@Override
		public int getCount() {
			// Reads the fragment's static arr directly, so when handleMessage replaces arr, what
			// this adapter shows changes too.
			return arr!=null?arr.size():0;
		}

		@Override
		public Object getItem(int position) {
			return arr.get(position);
		}
		private ImageLoader loader = null ;
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyLog.i("size="+arr.size());
			View view = null;
			ViewHolder holder = null;
			// Rows are recycled through a ViewHolder stored in the view's tag.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder)view.getTag();
			} else {
				view = inflater.inflate(R.layout.item_activity_class_ring, null);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
				holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_praise = (TextView) view.findViewById(R.id.tv_praise);
				holder.ll_comments = (LinearLayout) view.findViewById(R.id.ll_comments);
				holder.ll_classring_comments = (LinearLayout) view.findViewById(R.id.ll_classring_comments);
				holder.ibtn_msgwin = (ImageButton) view.findViewById(R.id.ibtn_msgwin);

				view.setTag(holder);
			}
			ClassRing cr = arr.get(position);
			// Records where this item was last drawn, so the like and comment threads can find it
			// in arr later.
			cr.setPosition(position);
			final ImageView iv_head = holder.iv_head;
			final ImageView iv_pic = holder.iv_pic;
			final TextView tv_name = holder.tv_name;
			TextView tv_title = holder.tv_title;
			TextView tv_time = holder.tv_time;
			TextView tv_praise = holder.tv_praise;
			final ImageButton ibtn_msgwin = holder.ibtn_msgwin;
			LinearLayout ll_comments = holder.ll_comments;
			
			LinearLayout ll_classring_comments = holder.ll_classring_comments;
			// Every optional part starts hidden, because a recycled row may still show the
			// previous item's picture, comments or likes.
			ll_classring_comments.setVisibility(View.GONE);
			ll_comments.setVisibility(View.GONE);
			tv_praise.setVisibility(View.GONE);
			iv_pic.setVisibility(View.GONE);
			// A download that ends after the row was recycled keeps off it: the views carry the
			// URL of this item.
			iv_head.setTag(cr.getHeadUrl());
			iv_pic.setTag(cr.getFilePath());
			tv_title.setOnClickListener(this);
			// Each bind gets a fresh listener holding this item, so the row popup acts on the
			// right entry.
			ibtn_msgwin.setOnClickListener(new MyOnClickListener(ctx, cr));
			tv_name.setText(cr.getName());
			tv_time.setText(cr.getSendTime());
			
			// Only http URLs are fetched. Anything else, including null, gets the default head
			// image.
			if (cr.getHeadUrl()!=null && cr.getHeadUrl().startsWith("http") ) {
				Bitmap bit = loader.getBitmapFromCache(cr.getHeadUrl());
					if (bit!=null) {
						iv_head.setImageBitmap(ImageHelper.getRoundBitmap(bit));
					}else{
						loader.loadNetImage(cr.getHeadUrl(), new ImageLoadCallBack() {
							@Override
							public void getBiamap(Bitmap bit) {
								// Unlike the picture callbacks, a failed head download falls back
								// to the default image, but only while the row still shows this
								// item.
								if (!cr.getHeadUrl().equals(iv_head.getTag())) {
									return;
								}
								if (bit!=null) {
									iv_head.setImageBitmap(ImageHelper.getRoundBitmap(bit));
								}else{
									iv_head.setImageResource(R.drawable.defaultheadimage);
								}
							}
						});
					}
				} else {
					iv_head.setImageResource(R.drawable.defaultheadimage);
				}
			// Type "0" is text only, "1" is a picture only, and "2" is text with a picture.
			if (cr.getType().equals("0")) {
				iv_pic.setVisibility(View.GONE);
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(cr.getTitle());
			}else if (cr.getType().equals("1")) {
				tv_title.setVisibility(View.GONE);
				// A picture row without an http path keeps iv_pic hidden by the reset above.
				if (cr.getFilePath()!=null && cr.getFilePath().startsWith("http")) {
					Bitmap bit = loader.getBitmapFromCache(cr.getFilePath());
					if (bit!=null) {
							setImage(iv_pic, bit);
					}else{
						loader.loadNetImage(cr.getFilePath(), new ImageLoadCallBack() {
							@Override
							public void getBiamap(Bitmap bit) {
								if (bit!=null && cr.getFilePath().equals(iv_pic.getTag())) {
									setImage(iv_pic, bit);
								}
							}
						});
					}
				}
			}else if (cr.getType().equals("2")) {//图文混合
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(cr.getTitle());
				if (cr.getFilePath()!=null && cr.getFilePath().startsWith("http")) {
					Bitmap bit = loader.getBitmapFromCache(cr.getFilePath());
					if (bit!=null) {
							setImage(iv_pic, bit);
					}else{
						loader.loadNetImage(cr.getFilePath(), new ImageLoadCallBack() {
							@Override
							public void getBiamap(Bitmap bit) {
								if (bit!=null && cr.getFilePath().equals(iv_pic.getTag())) {
									setImage(iv_pic, bit);
								}
							}
						});
					}
				}
			}
			
			
			// The comment block is rebuilt from scratch. removeAllViews drops the old rows, then a
			// 1-pixel separator is added, followed by one "name:text" line per comment.
			if (cr.getIsComments()) {
				ll_classring_comments.setVisibility(View.VISIBLE);
				ll_comments.setVisibility(View.VISIBLE);
				ll_comments.removeAllViews();
				
				View spr = new  View(ctx);
				spr.setBackgroundColor(ctx.getResources().getColor(R.color.classring_comment_spr));
				android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,1);
				spr.setLayoutParams(params);
				ll_comments.addView(spr);
				
				MyLog.i("comm="+position+","+"="+arr.get(position).getComments().size());
				for (Comments c : cr.getComments()) {
					TextView tv = new TextView(ctx);
					tv.setText(c.getName()+":"+c.getTitle());
					tv.setPadding(5, 5, 5, 5);
					ll_comments.addView(tv);
				}
			}
			// The like line starts with the icon, drawn as an image span over the four placeholder
			// characters, then appends the likers' names joined by commas with the last comma
			// trimmed. For example, likers A and B give the icon followed by "A,B".
			if (cr.getIsPraise()) {
				ll_classring_comments.setVisibility(View.VISIBLE);
				tv_praise.setVisibility(View.VISIBLE);
				ImageSpan imgSpan = new ImageSpan(context, likeIcon);
				SpannableString spanString = new SpannableString("icon");
				spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				tv_praise.setText(spanString);
				String sb ="";
				MyLog.i("ppp="+position+","+"="+arr.get(position).getPraises().size());
				for (Praise p : cr.getPraises()) {
					sb+=p.getName()+",";
				}
				tv_praise.append(sb.substring(0, sb.length()-1));
			}
			
			return view;
		}


		/**
		 * Shows the picture and sizes it by its shape. A portrait bitmap gets 350 wide by 500
		 * high, a square one 400 by 400, and a landscape one keeps the view's current layout
		 * params. For example, a 600x800 bitmap is shown at 350x500. A tap on the picture opens a
		 * full-size view.
		 */
		private void setImage(final ImageView iv_pic, final Bitmap bit) {
			
			iv_pic.setVisibility(View.VISIBLE);
			int width = bit.getWidth();
			int height = bit.getHeight();
			if (height>width) {
				ViewGroup.LayoutParams para;
				para = iv_pic.getLayoutParams();
				para.height = 500;
				para.width = 350;
				iv_pic.setLayoutParams(para);
			}else if (width == height){
				
				ViewGroup.LayoutParams para;
				para = iv_pic.getLayoutParams();
				para.height = 400;
				para.width = 400;
				iv_pic.setLayoutParams(para);
			}
			
			// The listener carries the bitmap itself, which is handed to the viewer as an extra.
			iv_pic.setOnClickListener(new MyOnClickListener(ctx, bit));
			iv_pic.setImageBitmap(bit);
		}
		
		

		/**
		 * Caches a row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			ImageView iv_head;		//头像
			ImageView iv_pic;		//配图
			TextView tv_name;		//姓名
			TextView tv_title;	//留言内容
			TextView tv_time;		//发表时间
			TextView tv_praise;	//赞的
			LinearLayout ll_classring_comments;
			LinearLayout ll_comments; //评论
			ImageButton ibtn_msgwin;//留言赞的窗体

		}
		@Override
		public void onClick(View v) {
		
		}
		
		/**
		 * One listener class with two roles, chosen by the constructor. Built with an item, it
		 * opens the like/comment popup and handles that popup's two buttons. Built with a bitmap,
		 * it opens the picture viewer. The clicked view's id picks the action.
		 */
		private final class MyOnClickListener implements OnClickListener{
			private ClassRing cr = null;
			private Bitmap bit;
			private Context ctx;
			public MyOnClickListener(Context ctx,Bitmap bit) {
				this.bit = bit;
				this.ctx = ctx;
			}
			public MyOnClickListener(Context ctx,ClassRing cr) {
				this.ctx = ctx;
				this.cr = cr;
			}
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.ibtn_msgwin){
					View contentView = View.inflate(ctx,R.layout.popup_classring_comments, null);
					ImageButton ibtn_praise = (ImageButton)contentView.findViewById(R.id.ibtn_praise);
					ImageButton ibtn_comments = (ImageButton)contentView.findViewById(R.id.ibtn_comments);
					// The popup buttons get a new listener with the same item, so the like and
					// comment buttons know which entry to act on.
					MyOnClickListener l = new MyOnClickListener(ctx,cr);
					ibtn_praise.setOnClickListener(l);
					ibtn_comments.setOnClickListener(l);
					
					mPopupWindow =new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					//获取Button控件在窗口坐标
					int[] location = new int[2];
					v.getLocationInWindow(location);
					int x = location[0]-300;
					int y = location[1];
					mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					// Placed 120 pixels in from the right edge and 30 pixels above the button's
					// top. For example, a button at y=500 puts the popup at y=470.
					mPopupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 120,y-30);
				}else if(v.getId() == R.id.ibtn_praise){
					if(mPopupWindow!=null){mPopupWindow.dismiss();}
					// A like shows no loading dialog and does not check canRequest. Its result
					// comes back as hanPraiseOK or hanlistFail.
					new Thread(new MyAsy(reqAddPraise,cr)).start();
				}else if(v.getId() == R.id.ibtn_comments){
					if(mPopupWindow!=null){mPopupWindow.dismiss();}
					showCommentDialog(cr);
				}else if(v.getId() == R.id.iv_pic){
					Intent it = new Intent(ctx, PicviewActivity.class);
					// The bitmap travels in the intent as a Parcelable extra.
					it.putExtra("bit", bit);
					startActivity(it);
				}
			}
			private AlertDialog.Builder builder;
			/**
			 * Asks for comment text in an EditText dialog. Empty text only shows a toast.
			 * Otherwise a loading dialog opens and a reqAddComments thread posts the text, and
			 * handleMessage closes the dialog when a reply arrives.
			 */
			private void showCommentDialog(final ClassRing cr ) {
	            final EditText input = new EditText(context);
	            input.setFocusable(true);
	            builder = new AlertDialog.Builder(context);
	            builder.setTitle("请输入评论");
	            builder.setNegativeButton("取消", null);
	            builder.setView(input);
	            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    		String content = input.getText().toString();
	                    		if (content.equals("")) {
	                    			MyToast.show(context, "评论不能为空，请重新输入！");
	                    		}else{
	                    			LoadDialogView.createLoadingDialog(context, "请稍后,发表留言中……!");
	            					new Thread(new MyAsy(reqAddComments,cr,content)).start();
	                    			}
	                        }
	                });
	            builder.show();
	        }
		}
	}
	
	
	/**
	 * 包含网络请求和反馈给Handler
	 */
	private final class MyAsy implements Runnable{

		/**
		 * Job code set by the constructor. cr is set only for like and comment jobs, and leaveMsg
		 * only for comment jobs.
		 */
		private int biz = 0 ;
		private ClassRing cr;
		private String leaveMsg;
		public MyAsy(int biz) {
			this.biz = biz;	
		}
		public MyAsy(int biz,ClassRing cr) {
			this.biz = biz;
			this.cr = cr;
		}
		public MyAsy(int biz,ClassRing cr,String leaveMsg) {
			this.biz = biz;
			this.cr = cr;
			this.leaveMsg = leaveMsg;
		}
		@Override
		public void run() {
			
			
			if(biz == reqListFirst){//第一次加载
				try {
					MyLog.i("分页请求:pageNum="+pageNum+",pageSize="+pageSize);
					// The page lands in the shared dr, and its status in rm, before the handler
					// message is sent, so handleMessage can read both. Only code "200" counts as
					// success, and an exception also maps to hanlistFail.
					dr = cs.getList(pageNum,pageSize);
					rm = dr.getRm();
					if("200".equals(rm.getCode())){
						handler.sendMessage(handler.obtainMessage(hanlistFirstOk));
					}else{
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}
			}else if(biz == reqListLast){//加载后面的 
				try {
					MyLog.i("分页请求:pageNum="+pageNum+",pageSize="+pageSize);
					// The same fetch as the first page. Only the message code differs, so
					// handleMessage appends the rows instead of replacing them.
					dr = cs.getList(pageNum,pageSize);
					rm = dr.getRm();
					if("200".equals(rm.getCode())){
						handler.sendMessage(handler.obtainMessage(hanlistOtherOk));
					}else{
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}
			}else if(biz == reqAddComments){//添加评论 
				try {
					// Posts the comment for the entry's message id, addressed to the entry's
					// author.
					rm = cs.addLeaveMsg( cr.getClassMessageId(), leaveMsg, "0", cr.getUserId());
					if("200".equals(rm.getCode())){
						handler.sendMessage(handler.obtainMessage(hanLeaveOk));
						// The new comment is added locally to the entry at the recorded position
						// rather than refetched, and the entry is flagged as having comments so
						// that getView shows the block.
						Comments ct = new Comments();
						ct.setName(user.getRealName());
						ct.setTitle(leaveMsg);
						ct.setToUser(cr.getName());
						ct.setToUserId(cr.getUserId());
						ArrayList<Comments> cts = new ArrayList<Comments>();
						cts = arr.get(cr.getPosition()).getComments();
						cts.add(ct);
						arr.get(cr.getPosition()).setComments(cts);
						arr.get(cr.getPosition()).setIsComments(true);
								
						handler.sendMessage(handler.obtainMessage(hanLeaveOk,ct));
					}else{
						handler.sendMessage(handler.obtainMessage(hanLeaveFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hanLeaveFail));
					e.printStackTrace();
				}
			}else if(biz == reqAddPraise){//添加赞
				try {
					// Sends the current user's id, head URL and name with the like.
					rm = cs.addPraise( cr.getClassMessageId(), user.getUserId(),user.getHeadUrl(), user.getRealName());
					if("200".equals(rm.getCode())){
						// As with comments, the like is appended to the entry's praise list in arr
						// and the entry's flag is set, so the redraw shows it.
						Praise p = new Praise();
						p.setName(user.getRealName());
						p.setUserId(user.getUserId());
						ArrayList<Praise> prs = new ArrayList<Praise>();
						prs = arr.get(cr.getPosition()).getPraises();
						prs.add(p);
						arr.get(cr.getPosition()).setPraises(prs);
						arr.get(cr.getPosition()).setIsPraise(true);
						handler.sendMessage(handler.obtainMessage(hanPraiseOK,p));
					}else{
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}
			}
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and end to Umeng analytics, in step with resume and pause.
		MobclickAgent.onPageStart("首页"); //统计页面
		// Each resume reloads page 1, which replaces the list and resets paging.
		onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页"); 
	}
}
