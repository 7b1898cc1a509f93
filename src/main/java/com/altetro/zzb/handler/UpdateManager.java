/*
 * Downloads an APK from a URL on a background thread while a horizontal ProgressDialog shows
 * progress, then opens the system package installer on the saved file. The constructor shows the
 * dialog and starts the thread. downloadfile streams the body to a timestamped file, under
 * external storage or under the data directory when none is mounted, and reports through sendmsg.
 * The Handler turns code 0 (set max), 1 (progress), 2 (done, install) and -1 (error) into dialog
 * and Toast updates on its own thread. filesize, downLoadFileSize, savepath and filename are
 * shared between the download thread and the handler.
 */
package com.altetro.zzb.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateManager {
	String apkurl="";//下载apk的URL地址
	ProgressDialog download;//进度条
	String savepath="";//保存路径
	Context context;//调用本类的Activity
	int filesize;//文件大小
	int downLoadFileSize;//现在已经下载的文件大小
	String filename;//文件名
	private String sdcardDirectory = "";// sdcard目录
	private String fileDir = "";
	/**
	 * Field initialisers run before this body, so handler already exists and binds to the calling
	 * thread's Looper; call this from the UI thread, since it also shows the dialog.
	 */
	public UpdateManager(Context context,String strApkUrl)
	{
		try {
			this.context=context;
			apkurl=strApkUrl;
			showdownload();
			new Thread(){
				public void run() {
					downloadfile();
				}
				
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}
	public void showdownload()
	{
		download=new ProgressDialog(context);
		download.setCanceledOnTouchOutside(false);
		download.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		download.setTitle("正在下载");
		download.setMessage("请稍候");
		download.show();
	}
	
	public void downloadfile()
	{
		// The storage state decides savepath; install repeats the same rule, so the two must stay
		// identical or install looks in the wrong folder.
		boolean mass =  Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (mass) {
				sdcardDirectory = Environment.getExternalStorageDirectory()
						.toString();
				fileDir = sdcardDirectory + "/globleEye" + "/upd/";
				savepath = fileDir;
			} else {
				savepath = Environment.getDataDirectory()
						+ "/data/com.gsww.emp.activity/empchild/";
			}
			
			//下载到SD卡的包名格式
			DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			// The yyyyMMddHHmmssSSS pattern gives a millisecond timestamp, so each download gets a
			// new name of the form crash-<timestamp>.apk.
			String date = formatter.format(new Date(System.currentTimeMillis()));
			String apkname = String.format("crash-%s", date);
			filename = apkname + ".apk";
			
			URL myURL = new URL(apkurl);
			//文件连接
			URLConnection conn = myURL.openConnection();
			conn.connect();
			int i = 0;
			//取得输入流
			is = conn.getInputStream();
			//取得http连接中的文件大小
			filesize = conn.getContentLength();
			// An unknown length such as -1 jumps to the catch block, which sends -1 and closes the
			// dialog.
			if (filesize <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			
			// 保存目录不存在时先创建
			new File(savepath).mkdirs();
			// If mkdirs failed to create the folder, this constructor throws and the download ends
			// through the error path.
			fos = new FileOutputStream(savepath + filename);
			//构造写入的字节
			byte buf[] = new byte[1024];
			downLoadFileSize = 1;
			sendmsg(0);
			do {
				// 每读约100次刷新一次进度
				if (i>100) {
					sendmsg(1);
					i=0;
				} else {
					i++;
				}
				int numread = is.read(buf);
				if (numread == -1) {
					// Code 2 makes the handler start install, which reads filename set above.
					sendmsg(2);//发送结束消息
					break;
				}
				fos.write(buf, 0, numread);

				downLoadFileSize += numread;// 通知目前已经下载完成的数据长度

			} while (true);
			fos.close();

			try {
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}	
		} catch (Exception e) {
			// Closes whichever streams were opened before the failure.
			sendmsg(-1);
			e.printStackTrace();
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (IOException ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		}
	}
	
	//当前需要发送的消息，取值0到2
	public void sendmsg(int flag)
	{
		Message msg=new Message();
		msg.what=flag;
		handler.sendMessage(msg);	
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					download.setMax(filesize);
					download.setProgress(downLoadFileSize);
					break;
				case 1:
					download.setProgress(downLoadFileSize);
					break;
				case 2:
					Toast.makeText(context, "文件下载完成", Toast.LENGTH_LONG).show();				
					download.dismiss(); 
					install();
					break;
				default:
					break;
				// Case order in a switch does not matter, so -1 is still matched even though it
				// follows default.
				case -1:
					Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
					download.dismiss();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};	
	
	/**
	 * Must run after downloadfile has set filename; it rebuilds savepath by the same storage test.
	 */
	public void install()
	{//安装apk文件
		boolean mass =  Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (mass) {
			sdcardDirectory = Environment.getExternalStorageDirectory()
					.toString();
			fileDir = sdcardDirectory + "/globleEye" + "/upd/";
			savepath = fileDir;
		} else {
			savepath = Environment.getDataDirectory()
					+ "/data/com.gsww.emp.activity/empchild/";
		}
		File apkfile = new File(savepath + filename);
		Intent i = new Intent();
		// Needed because context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile),
		    "application/vnd.android.package-archive");
		context.startActivity(i);
		
	}
}
