/*
 * Searches teacher videos by keyword, one page at a time, and plays the video that is tapped. The
 * initial load, a search, or scrolling to the bottom sets keyword and pageNum and calls loadVideo,
 * which shows a loading dialog and runs MyAsy on a worker thread. MyAsy posts either the parsed
 * list or an error text to handler, with the requested page in arg1. The handler replaces the list
 * for page 1, appends for later pages, and sets isLastPage when a page comes back short. isLoading
 * and isLastPage keep scrolling from starting a request while one is pending or after the last
 * page.
 */
package com.altetro.zzb.activity.teacherSpeack;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altetro.zzb.R;
import com.altetro.zzb.entity.V2VideoInfo;
import com.altetro.zzb.utils.CommonUrl;
import com.altetro.zzb.utils.DownloadPlayer;
import com.altetro.zzb.utils.HttpUtil;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名师讲：视频查询（按关键字、分页），点击视频用播放插件播放
 */
public class VideoCenter extends Activity implements View.OnClickListener {
	/**
	 * loadVideo always passes this task code, and MyAsy acts only on it.
	 */
	private static final int videoData = 1000;// 查询视频的线程
	private static final int handOk = 200;
	private static final int handFail = 500;
	/**
	 * Sent to the server as the page size, and also the last-page threshold: a page with fewer
	 * than 10 items means there is nothing more to load.
	 */
	private static final int pageSize = 10;

	private Context context;
	private ActionBar actionBar;
	private EditText et_keyword;
	private Button btn_search;
	private ListView lv_video;

	private List<V2VideoInfo> videoList = new ArrayList<V2VideoInfo>();
	private VideoAdapter mAdapter;

	/**
	 * Kept apart from the text field, so paging continues the last search even if the field is
	 * edited afterwards.
	 */
	private String keyword = "";// 查询关键字，空为全部
	private int pageNum = 1;
	/**
	 * True from loadVideo until handler processes the reply.
	 */
	private boolean isLoading = false;// 正在查询
	private boolean isLastPage = false;// 已加载全部视频

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_center);
		context = this;
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		btn_search = (Button) findViewById(R.id.btn_search);
		lv_video = (ListView) findViewById(R.id.lv_video);

		mAdapter = new VideoAdapter();
		lv_video.setAdapter(mAdapter);
		lv_video.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes videoList directly, since the adapter has no header rows.
				V2VideoInfo video = videoList.get(position);
				MyLog.i("播放视频：" + video.getVideoName() + " " + video.getVideoPath());
				new DownloadPlayer(VideoCenter.this, video.getVideoPath(), video.getVideoName());
			}
		});
		// 滑到底部时加载下一页
		lv_video.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 10 items, stopping with position 9 as the last visible row matches
				// count minus 1, so page 2 loads unless a load is pending or the last page was
				// reached.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLoading && !isLastPage) {
					pageNum++;
					loadVideo();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		btn_search.setOnClickListener(this);

		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		loadVideo();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search) {
			// A new search goes back to page 1 so that the handler replaces the list instead of
			// appending, and it clears isLastPage so scrolling can page again.
			keyword = et_keyword.getText().toString().trim();
			pageNum = 1;
			isLastPage = false;
			loadVideo();
		}
	}

	/** 查询当前关键字的第 pageNum 页 */
	private void loadVideo() {
		isLoading = true;
		LoadDialogView.createLoadingDialog(context, "正在加载视频，请稍后...");
		// The keyword and page number are copied into the task, so later changes to the fields do
		// not alter the request already in flight.
		new Thread(new MyAsy(videoData, keyword, pageNum)).start();
	}

	private final class MyAsy implements Runnable {
		private int biz;
		private String keyword;
		private int pageNum;

		public MyAsy(int biz, String keyword, int pageNum) {
			this.biz = biz;
			this.keyword = keyword;
			this.pageNum = pageNum;
		}

		@Override
		public void run() {
			if (biz == videoData) {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("keyword", keyword);
					params.put("pageNum", String.valueOf(pageNum));
					params.put("pageSize", String.valueOf(pageSize));
					String json = HttpUtil.post(CommonUrl.ViedoSearchUrl, params);
					MyLog.i("视频查询-----------------------------" + json);
					JSONObject jo = new JSONObject(json);
					// Any code other than "200" sends the server's msg text as the error; a
					// missing field or bad JSON throws and falls through to the network-error
					// text.
					if (jo.getString("code").equals("200")) {
						List<V2VideoInfo> list = new Gson().fromJson(jo.getJSONArray("result").toString(),
								new TypeToken<List<V2VideoInfo>>() {}.getType());
						// arg1 carries the requested page, so the handler knows whether to replace
						// the list or append to it.
						handler.sendMessage(handler.obtainMessage(handOk, pageNum, 0, list));
					} else {
						handler.sendMessage(handler.obtainMessage(handFail, pageNum, 0, jo.getString("msg")));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(handFail, pageNum, 0, "亲~您的网络出现异常，请退出重试！"));
					e.printStackTrace();
				}
			}
		}
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			// Cleared for every reply, success or failure, so scrolling can trigger the next page
			// again.
			isLoading = false;
			switch (msg.what) {
			// 获取成功
			case handOk:
				List<V2VideoInfo> list = (List<V2VideoInfo>) msg.obj;
				if (msg.arg1 == 1) {
					videoList.clear();
				}
				videoList.addAll(list);
				mAdapter.notifyDataSetChanged();
				// Example: 7 items on a page of 10 marks the last page, but exactly 10 does not,
				// so one more request may return 0 items and show the "all loaded" toast.
				isLastPage = list.size() < pageSize;
				if (list.size() == 0) {
					if (msg.arg1 == 1) {
						MyToast.show(context, "亲~没有检索出相关视频！");
					} else {
						MyToast.show(context, "亲~已加载所有视频！");
					}
				}
				break;
			// 获取失败
			case handFail:
				// Takes back the page increment made by the scroll listener, so the same page is
				// retried on the next scroll; page 1 has nothing to take back.
				if (msg.arg1 > 1) {
					pageNum--;
				}
				MyToast.show(context, (String) msg.obj);
				break;
			}
		}
	};

	/** 视频列表：名称、时长、播放次数 */
	private final class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the holder of a recycled row, so the row is not inflated and its views are
			// not looked up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_video_center, null);
				holder.tv_video_name = (TextView) convertView.findViewById(R.id.tv_video_name);
				holder.tv_video_length = (TextView) convertView.findViewById(R.id.tv_video_length);
				holder.tv_video_play_count = (TextView) convertView.findViewById(R.id.tv_video_play_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			V2VideoInfo video = videoList.get(position);
			holder.tv_video_name.setText(video.getVideoName());
			holder.tv_video_length.setText("时长：" + video.getVideoLength());
			holder.tv_video_play_count.setText("播放 " + video.getVideoPlayCount() + " 次");
			return convertView;
		}
	}

	private final class ViewHolder {
		TextView tv_video_name;
		TextView tv_video_length;
		TextView tv_video_play_count;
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
