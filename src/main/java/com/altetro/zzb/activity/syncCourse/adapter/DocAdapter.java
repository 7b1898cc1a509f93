/*
 * Lists downloadable documents; each row shows icon, name, time and size, plus the progress area,
 * the download button or the open button, chosen by the Doc's downloading and downloaded flags. A
 * download click marks the Doc as downloading, rebinds the list and runs DownloadDocRunnable on a
 * new thread. That thread posts progress and then one final status to the handler. The handler
 * updates the Doc, records it in SchoolDocActivity.downloadDocs and saves its info on success,
 * then rebinds. Opening hands the local file to an external viewer app, or offers to fetch that
 * app through V2downloadService when it is missing.
 */
package com.altetro.zzb.activity.syncCourse.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.syncCourse.doc.SchoolDocActivity;
import com.altetro.zzb.activity.syncCourse.util.DocFileUtils;
import com.altetro.zzb.entity.Doc;
import com.altetro.zzb.service.V2downloadService;
import com.altetro.zzb.utils.AppHelper;
import com.altetro.zzb.utils.BasicUtils;
import com.altetro.zzb.utils.DownloadProgressListener;
import com.altetro.zzb.utils.FileDownloader;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;

import java.io.File;
import java.util.List;

public class DocAdapter extends BaseAdapter {
	private static final String TAG = DocAdapter.class.getName();

	private Activity activity;
	private LayoutInflater inflater;
	private List<Doc> docs;
	/**
	 * Holds this adapter so the inner listener classes and the handler can call
	 * notifyDataSetChanged on it.
	 */
	private BaseAdapter adapter;

	/**
	 * Handler message codes: the progress code carries a percentage in arg1; the other three are
	 * final statuses, and each download posts exactly one of them.
	 */
	private static final int DOWLOAD_ING = 100;
	private static final int DOWNLOAD_SUCCESS = 200;
	private static final int DOWNLOAD_EXCEPTION = -1;
	private static final int DOWNLOAD_SDCARD_BUSY = -2;

	public DocAdapter(Activity activity, List<Doc> docs) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.docs = docs;
		this.adapter = this;
	}

	@Override
	public int getCount() {
		return docs.size();
	}

	/**
	 * 判断是否下载过
	 */
	@Override
	public Doc getItem(int position) {
		// Every call compares all docs by id with every entry in SchoolDocActivity.downloadDocs
		// and marks the matches as downloaded. The flag is only ever set to true here. Any
		// exception, such as a null id, is printed, and the item is still returned.
		try {
			for (Doc doc : docs) {
				for (Doc downloadDoc : SchoolDocActivity.downloadDocs) {
					if (doc.getId().equals(downloadDoc.getId())) {
						doc.setDownload(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return docs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the Doc's hashCode, so it follows the object and not its position.
		return docs.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocHolder docHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yxt_item_doc, parent, false);
			docHolder = new DocHolder();
			docHolder.tvDocLogo = (TextView) convertView.findViewById(R.id.tv_doc_logo);
			docHolder.tvDocName = (TextView) convertView.findViewById(R.id.tv_doc_name);
			docHolder.tvDocTime = (TextView) convertView.findViewById(R.id.tv_doc_time);
			docHolder.tvDocSize = (TextView) convertView.findViewById(R.id.tv_doc_size);
			docHolder.btnDocOpen = (Button) convertView.findViewById(R.id.btn_doc_open);
			docHolder.btnDocDownload = (Button) convertView.findViewById(R.id.btn_doc_download);
			docHolder.llDocProgress = (LinearLayout) convertView.findViewById(R.id.ll_doc_progress);
			docHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_doc);
			docHolder.tvDocProgress = (TextView) convertView.findViewById(R.id.tv_doc_progress);
			convertView.setTag(docHolder);
		} else {
			docHolder = (DocHolder) convertView.getTag();
		}

		// Going through getItem refreshes the downloaded flags from the shared list before the row
		// is bound.
		Doc doc = getItem(position);
		// New listeners are attached on every bind. Each one reads docHolder.doc at click time, so
		// a recycled row acts on the doc it shows now.
		docHolder.btnDocOpen.setOnClickListener(new FileOnClickListener(docHolder));
		docHolder.btnDocDownload.setOnClickListener(new FileOnClickListener(docHolder));
		docHolder.btnDocOpen.setTag(position);
		docHolder.btnDocDownload.setTag(position);

		// Storing the doc in the holder lets the handler tell whether a progress message still
		// belongs to this row.
		docHolder.doc = doc;

		if (doc != null) {
			if (!TextUtils.isEmpty(doc.getExtensionName())) {
				docHolder.tvDocLogo.setBackgroundResource(getExtensionRes(doc.getExtensionName()));
			}
			if (!TextUtils.isEmpty(doc.getName())) {
				docHolder.tvDocName.setText(doc.getName());
			}
			if (!TextUtils.isEmpty(doc.getTime())) {
				docHolder.tvDocTime.setText(doc.getTime());
			}
			if (!TextUtils.isEmpty(doc.getSize())) {
				docHolder.tvDocSize.setText(doc.getSize());
			}
			// Downloading takes priority over downloaded. While a download runs, only the progress
			// area shows; after success, only the open button; otherwise, only the download
			// button.
			if (doc.isDownloading()) {
				docHolder.llDocProgress.setVisibility(View.VISIBLE);
				docHolder.tvDocProgress.setTag(doc);
				docHolder.btnDocDownload.setVisibility(View.GONE);
				docHolder.btnDocOpen.setVisibility(View.GONE);
			} else if (doc.isDownload()) {
				docHolder.llDocProgress.setVisibility(View.GONE);
				docHolder.btnDocDownload.setVisibility(View.GONE);
				docHolder.btnDocOpen.setVisibility(View.VISIBLE);
			} else {
				docHolder.llDocProgress.setVisibility(View.GONE);
				docHolder.btnDocDownload.setVisibility(View.VISIBLE);
				docHolder.btnDocOpen.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private int getExtensionRes(String extensionName) {
		// Comparisons are exact and case-sensitive, so any other extension falls back to the word
		// icon, for example "PPTX" or "pdf".
		int extentionRes = R.drawable.word;
		if (extensionName.equals("doc") || extensionName.equals("docx")) {
			extentionRes = R.drawable.word;
		} else if (extensionName.equals("ppt") || extensionName.equals("pptx")) {
			extentionRes = R.drawable.ppt;
		} else if (extensionName.equals("xls") || extensionName.equals("xlsx")) {
			extentionRes = R.drawable.excel;
		}
		return extentionRes;
	}

	protected class DownloadDocRunnable implements Runnable {
		private Doc doc;
		private DocHolder docHolder;

		/**
		 * The doc is captured at construction, so the download keeps its target even after the
		 * holder is rebound to another doc.
		 */
		public DownloadDocRunnable(DocHolder docHolder) {
			this.docHolder = docHolder;
			doc = docHolder.doc;
		}

		@Override
		public void run() {
			int status;
			if (DocFileUtils.isSdCardAvailable()) {
				try {
					// The file goes into the directory made for the doc's id and is named name
					// plus "." plus the lower-cased extension, the same path openDoc builds later.
					final FileDownloader fd = new FileDownloader(activity,
							doc.getDownloadUrl(),
							DocFileUtils.createDocDir(doc.getId()),
							doc.getName() + "." + doc.getExtensionName().toLowerCase(), 1);
					fd.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							// Bytes so far over the total, scaled to 100: 512 of 2048 gives 25. A
							// total of 0 makes the float quotient infinite, and the int cast turns
							// that into Integer.MAX_VALUE. The runnable rides along as msg.obj.
							int download = (int) (size * 100f / fd.getFileSize());
							handler.obtainMessage(DOWLOAD_ING, download, 0, DownloadDocRunnable.this).sendToTarget();
						}
					});
					// Success is reported only once download returns without throwing.
					status = DOWNLOAD_SUCCESS;
				} catch (Exception e) {
					e.printStackTrace();
					status = DOWNLOAD_EXCEPTION;
				}
			} else {
				status = DOWNLOAD_SDCARD_BUSY;
			}
			// The final status goes to the same handler as the progress messages, after them, so
			// it is handled last.
			handler.obtainMessage(status, this).sendToTarget();
			Log.i(TAG, "download status:" + status);
		}
	}

	/**
	 * This Handler binds to the Looper of the thread that builds the adapter, so it runs there.
	 * Here msg.what holds one of the DOWNLOAD_* codes and msg.obj holds the DownloadDocRunnable,
	 * whose doc is the one downloaded even after its row is reused for another doc.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int status = msg.what;
			DownloadDocRunnable run = (DownloadDocRunnable) msg.obj;
			DocHolder docHolder = run.docHolder;
			switch (status) {
			case DOWNLOAD_EXCEPTION:
				// Both failure codes clear both flags, so the rebind shows the download button
				// again.
				run.doc.setDownloading(false);
				run.doc.setDownload(false);
				adapter.notifyDataSetChanged();
				Toast.makeText(activity, "下载失败，请重试.", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_SDCARD_BUSY:
				run.doc.setDownloading(false);
				run.doc.setDownload(false);
				adapter.notifyDataSetChanged();
				Toast.makeText(activity, "下载失败，无SD卡或SD卡被占用.", Toast.LENGTH_SHORT).show();
				break;
			// Progress only updates the percentage text, and only while the row still shows the
			// doc being downloaded. The row is not rebound until a final status arrives.
			case DOWLOAD_ING:
				MyLog.i(docHolder.tvDocProgress.hashCode() + "");
				if (docHolder.doc == run.doc) {
					docHolder.tvDocProgress.setText("已下载：" + msg.arg1 + "%");
				}
				break;
			case DOWNLOAD_SUCCESS:

				// The text is cleared on the holder, which may by now show another doc; the flags
				// and records below all use run.doc.
				docHolder.tvDocProgress.setText("");
				run.doc.setDownloading(false);
				run.doc.setDownload(true);
				// Adding the doc to the shared list keeps getItem marking it downloaded on later
				// binds.
				SchoolDocActivity.downloadDocs.add(run.doc);

				DocFileUtils.saveDocInfo(run.doc);

				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds the same directory and file name the download wrote, so the file is found only under
	 * its current name and extension.
	 */
	private void openDoc(Doc doc) {
		if (AppHelper.isAppInStalled(activity, "cn.wps.moffice_eng")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(new File(DocFileUtils.createDocDir(doc.getId()), doc.getName() + "." + doc.getExtensionName().toLowerCase()));
			intent.setData(uri);
			AppHelper.openAppWithIntent(activity, intent, "cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity");
		} else {
			showWpsDownloadAlert();
		}
	}

	private void showWpsDownloadAlert() {
		// setContentView comes after show because the dialog installs its own content when first
		// shown, which would replace an earlier layout.
		final AlertDialog dlg = new AlertDialog.Builder(activity.getParent()).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.yxt_setup_dialog);
		TextView texttitle = (TextView) window.findViewById(R.id.texttitle);
		texttitle.setText("友情提示");
		TextView textcontent = (TextView) window.findViewById(R.id.textcontent);
		textcontent.setText("首次使用，您需要安装飞Young人人通WPS OFFICE插件！");

		Button ok = (Button) window.findViewById(R.id.confirmcall);
		Button cancel = (Button) window.findViewById(R.id.cancellcall);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The service starts only when the network is up and GlobalVariables.isready is
				// still false. Setting isready makes a later confirm show the in-progress toast
				// instead of starting again. The dialog is dismissed in every case.
				if (BasicUtils.isNetworkConnected(activity)) {
					if (!GlobalVariables.isready) {
						GlobalVariables.huancunName = "WPS_OFFICE";
						Intent it = new Intent(activity, V2downloadService.class);
						it.putExtra("huancunName", "WPS OFFICE");
						it.putExtra("remoteUrl", activity.getResources().getString(R.string.wpsurl));
						it.putExtra("actionFlag", "");
						it.putExtra("parentUserAccount", "");
						it.putExtra("childUserAccount", "");
						it.putExtra("provinceCode", "");
						activity.startService(it);
						GlobalVariables.isxiaoyituijian = true;
						GlobalVariables.isready = true;
					} else {
						Toast.makeText(activity, "WPS OFFICE插件正在下载，请稍候...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "亲~请检查您的网络...", Toast.LENGTH_LONG).show();
				}
				dlg.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	public class FileOnClickListener implements View.OnClickListener {
		private DocHolder docHolder;

		public FileOnClickListener(DocHolder docHolder) {
			this.docHolder = docHolder;
		}

		@Override
		public void onClick(View view) {
			Doc doc = docHolder.doc;
			// One listener class serves both buttons, which it tells apart by view id.
			switch (view.getId()) {
			case R.id.btn_doc_download:
				if (BasicUtils.isNetworkConnected(activity)) {
					// The flag is set and the list rebound before the thread starts, so the
					// progress area appears at once and the download button is hidden.
					doc.setDownloading(true);
					adapter.notifyDataSetChanged();
					new Thread(new DownloadDocRunnable(docHolder)).start();
				} else {
					Toast.makeText(activity, "网络未连接.", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_doc_open:
				openDoc(doc);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches a row's views together with the doc currently bound to that row.
	 */
	public class DocHolder {
		TextView tvDocLogo;
		TextView tvDocName;
		TextView tvDocTime;
		TextView tvDocSize;
		Button btnDocOpen;
		Button btnDocDownload;
		LinearLayout llDocProgress;
		ProgressBar progressBar;
		TextView tvDocProgress;
		Doc doc;
	}
}
